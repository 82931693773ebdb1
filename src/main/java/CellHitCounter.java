//
//	INFORMATION:
//		Counts the hits that fall into each cell of a grid
//
public class CellHitCounter extends Animator
{

	/**
	 * A hit is counted only when lowerBound <= level < upperBound; with bounds 0 and 10 a level of
	 * 10 is ignored.
	 */
	protected double lowerBound;
	protected double upperBound;
	protected DataLayer grid;
	/**
	 * When true, hits with a weight below 1.0 are ignored.
	 */
	protected boolean skipBelowOne;
	
	@Override
	public void finish() throws Exception {} ;

	public CellHitCounter( GridSource g, double lb, double ub, boolean flag, DataLayer grid )
	{
		try
		{
			this.lowerBound = lb;
			this.upperBound = ub;
			this.grid = grid;
			this.skipBelowOne = flag;
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	@Override
    public void apply() throws Exception
    {
    	try
    	{
			if (level<lowerBound||level>=upperBound)
			{
				return;
			}
			
			if (skipBelowOne)
			{
				if (weight<1.0f)
				{
					return;
				}
			}

			// locate fills grid.cellX and grid.cellY, which are read just below, so it must come
			// first.
			grid.locate(posX,posY);
			float h[][] = grid.getCounts();

			int x=grid.cellX;
			int y=grid.cellY;

			// A hit that falls outside the grid on either axis is dropped.
			if (x<0)
			{
				return;
			}
			if (x>=grid.getSizeX())
			{
				return;
			}
			if (y<0)
			{
				return;
			}
			if (y>=grid.getSizeY())
			{
				return;
			}
			// Adds one to the count of the located cell.
			h[x][y++]++;
			return;
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}
}
