/** Stores a value range and an index range, bound to an owner.
  */
public class SelectionRange {
    public double minValue;
    public double maxValue;
    public int startIndex;
    public int endIndex;
    final PolygonDrawTool owner;
    
    protected SelectionRange(PolygonDrawTool owner) {
        this.owner = owner;
    }
}
