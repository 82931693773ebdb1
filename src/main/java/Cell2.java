/**
 * Holds an index and a value that starts at -9999.0 until assigned.
 */
public class Cell2
{
	public int index;
	public double value = -9999.0;
}
