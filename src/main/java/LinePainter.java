/*
 * Maps two points from data coordinates into integer pixels through the viewport's scale and
 * offset, then draws the line between them. Errors, including unset transform or graphics, are
 * logged and not thrown.
 */
import java.awt.Graphics2D;

// Draws line segments through a coordinate transform

public class LinePainter
{
	public ChartModel2 plot = null;
	public Viewport2 transform = null;
	public Graphics2D graphics = null;
	public RectanglePool pen = new RectanglePool();
	public int scale = 1;

	public void drawSegment(double zx1, double zy1, double zx2, double zy2)
	{
		try
		{
			// Each pixel is value times scale plus offset, truncated toward zero; e.g. 2.5 at
			// scale 10 and offset 4 gives 29.
			int ix1 = (int)(zx1 * this.transform.getScaleX() + this.transform.getOffsetX());
			int iy1 = (int)(zy1 * this.transform.getScaleY() + this.transform.getOffsetY());
			int ix2 = (int)(zx2 * this.transform.getScaleX() + this.transform.getOffsetX());
			int iy2 = (int)(zy2 * this.transform.getScaleY() + this.transform.getOffsetY());
			this.graphics.drawLine(ix1, iy1, ix2, iy2);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
}
