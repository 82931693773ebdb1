/**
 * Holds one rectangle's edges with a weight, rank and group, tied to the ScatterPointLayer passed
 * at construction.
 */
public class ChartEntry 
{
	final ScatterPointLayer owner;

	public ChartEntry(ScatterPointLayer p)
	{
		this.owner = p;
	}

    public double left;
    public double top;
    public double right;
    public double bottom;
    
    public double weight;
    
    public int rank;
    public int group;
}
