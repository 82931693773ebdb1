/**
 * Plain holder for a named series: its unit, value range, count, source table, selection, scale
 * and lock flags.
 */
public class Sample {

    public String name;
    public String unit;
    public double minValue;
    public double maxValue;
    public int count;
    public DataTable source;
    public boolean selected = false;

    public double scale;
    public boolean locked;
}
