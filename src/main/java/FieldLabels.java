/** Three text labels, all empty by default.
  */
public class FieldLabels {
    
    public String name = "";
    public String unit = "";
    public String format = "";
}
