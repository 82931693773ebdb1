/**
 * Plain holder for a grid position (row, column, depth) with its gain and offset values.
 */
public class GridSample{
	
	public int row, column, depth;
	public float gain, offset;

	public static int n;
}
