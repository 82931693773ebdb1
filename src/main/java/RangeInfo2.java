/**
 * Plain holder for a labelled index range, an item count and value bounds.
 */
public class RangeInfo2
{
    public String label;
    public int startIndex;
    public int endIndex;
    public int count;
    public double minValue;
    public double maxValue;
}
