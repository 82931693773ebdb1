import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Places non-overlapping rectangles. tryPlace rejects any rectangle that meets one already
 * accepted, and stores each accepted one enlarged by padding on every side, which keeps later
 * rectangles at least padding units away. reset empties the pool but keeps the Rectangle2D objects
 * for reuse, so repeated layouts avoid new allocations.
 */
public class RectanglePool 
{
	protected ArrayList<Rectangle2D.Float> rects = new ArrayList<Rectangle2D.Float>();
	protected int usedCount = 0;
	
	/**
	 * A single shared probe is overwritten on every call, so tryPlace is not meant for concurrent
	 * use.
	 */
	protected Rectangle2D.Float probe = new Rectangle2D.Float();
	
	public float padding = (3 * 2);
	
	public boolean tryPlace(float x, float y, float width, float height)
	{
		try
		{
			probe.x = x;
			probe.y = y;
			probe.width = width;
			probe.height = height;
			
		    for (int i = 0; i < usedCount; i++)
		    {
		        // Only the first usedCount entries are live; entries beyond that are spare
		        // objects. For example, with a stored rectangle at x 0 and width 10 held as
		        // −6..16, a probe starting at x = 16 does not intersect it, but one starting at 15
		        // does.
		        if (rects.get(i).intersects(probe))
		        {
		            return false;
		        }
		    }
		
		    Rectangle2D.Float rect = null;
		
		    // A spare object from an earlier layout is reused before a new one is allocated.
		    if (usedCount < rects.size())
		    {
		        rect = rects.get(usedCount);
		        usedCount++;
		    }
		    else
		    {
		        rect = new Rectangle2D.Float();
		        rects.add(rect);
		        usedCount = rects.size();
		    }
		
		    rect.x = x - padding;
		    rect.y = y - padding;
		    rect.width = width + 2 * padding;
		    rect.height = height + 2 * padding;
		    
			return true;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		return false;
	}
	
	public void reset()
	{
		try
		{
               usedCount = 0;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
}
