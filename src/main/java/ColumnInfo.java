/**
 * Public fields describing one column; the static dirty flag is class-wide.
 */
public class ColumnInfo
{
    public ColumnInfo() { }
    public String name; public String unit; public String description;
    public int index; public SourceRef source; public static boolean dirty;
}
