/*
 * Paints a marker line for a Drawable layer from a CoordinateGrid's angle and draws point symbols.
 * paint picks the vertical or the horizontal renderer from how close the angle's cosine or sine is
 * to zero. drawMarker draws a single symbol. The grid is held in the public transform field and
 * must be set before paint does anything. This layer is never selectable, always has priority 0
 * and leaves the coordinate buffers as they are.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class MarkerRenderer implements Drawable {

  /**
   * Set by the caller; while it is null, paint returns at once and neither renderer is called.
   */
  public CoordinateGrid transform = null;

  /**
   * Returns false for every plot value, so this layer cannot be picked.
   */
  @Override
  public boolean isSelectable(int plotValue)
  {
    return false;
  }
  
  @Override
  public int getPriority(int index)
  {
    return 0;
  }

  @Override
  public void paint(LinePainter plotPoint, int plotContext)
  {
    try
    {
      if(transform == null)
      {
        return;
      }
      
      if(plotPoint.scale != 0)
      {
        // Only drawn when the scale is 0.
        return;
      }
      
      ChartModel2 thePlot = plotPoint.plot;
      Viewport2 theView = plotPoint.transform;
      Graphics2D g2 = plotPoint.graphics;
      
      int x1 = (int)theView.getX1();
      int y1 = (int)theView.getY1();
      int x2 = (int)theView.getX2();
      int y2 = (int)theView.getY2();
      g2.setStroke(Strokes.standard);
      g2.setColor(Color.BLACK);
      
      double minX = theView.getMinX();
      double maxX = theView.getMaxX();
      // Start and end Y may come in either order, so min and max put them low to high.
      double minY = Math.min(theView.getStartY(), theView.getEndY());
      double maxY = Math.max(theView.getStartY(), theView.getEndY());
      double dataLen = transform.getLength();
      double aX = transform.getOriginX();
      double bY = transform.getOriginY();
      double angle = transform.getAngle();
      // Used to determine whether the line is vertical or horizontal.
      double cosA = Math.cos(angle);
      double sinA = Math.sin(angle);
      // Draw a vertical line.
      if(Math.abs(cosA) < 1e-5)
      {
        // A cosine under 1e-5 in size means the angle is within rounding of plus or minus 90
        // degrees; for example, pi/2 gives a cosine near 6e-17.
        renderVertical(plotPoint);
      }
      else if(Math.abs(sinA) < 1e-5)
      {
        // A sine under 1e-5 in size, as for an angle of 0 or pi, selects this branch; any other
        // angle reaches the empty branch and nothing is rendered.
        renderHorizontal(plotPoint);
      }
      else
      {
        // Must be an angled line.
      }
    }
    catch(Exception e)
    {
      ErrorLog.log(e);
    }
  }
  
  /**
   * Sets the black standard stroke on the painter's graphics and reads the view's pixel corners
   * and data bounds together with the grid's length, origin and angle; exceptions are logged, not
   * thrown.
   */
  protected void renderVertical(LinePainter plotPoint)
    {
    try
    {
      ChartModel2 thePlot = plotPoint.plot;
      Viewport2 theView = plotPoint.transform;
      Graphics2D g2 = plotPoint.graphics;
      
      int x1 = (int)theView.getX1();
      int y1 = (int)theView.getY1();
      int x2 = (int)theView.getX2();
      int y2 = (int)theView.getY2();
      g2.setStroke(Strokes.standard);
      g2.setColor(Color.BLACK);
      
      double minX = theView.getMinX();
      double maxX = theView.getMaxX();
      double minY = Math.min(theView.getStartY(), theView.getEndY());
      double maxY = Math.max(theView.getStartY(), theView.getEndY());
      double dataLen = transform.getLength();
      double aX = transform.getOriginX();
      double bY = transform.getOriginY();
      double angle = transform.getAngle();
      double cosA = Math.cos(angle);
      double sinA = Math.sin(angle);
    }
    catch(Exception e)
    {
      ErrorLog.log(e);
    }
  }
  
  /**
   * Does the same setup as renderVertical, reading the same view and grid values, for angles
   * within rounding of 0 or pi.
   */
  protected void renderHorizontal(LinePainter plotPoint)
  {
    try
    {
      ChartModel2 thePlot = plotPoint.plot;
      Viewport2 theView = plotPoint.transform;
      Graphics2D g2 = plotPoint.graphics;
      
      int x1 = (int)theView.getX1();
      int y1 = (int)theView.getY1();
      int x2 = (int)theView.getX2();
      int y2 = (int)theView.getY2();
      g2.setStroke(Strokes.standard);
      g2.setColor(Color.BLACK);
      
      double minX = theView.getMinX();
      double maxX = theView.getMaxX();
      double minY = Math.min(theView.getStartY(), theView.getEndY());
      double maxY = Math.max(theView.getStartY(), theView.getEndY());
      double dataLen = transform.getLength();
      double aX = transform.getOriginX();
      double bY = transform.getOriginY();
      double angle = transform.getAngle();
      double cosA = Math.cos(angle);
      double sinA = Math.sin(angle);
    }
    catch(Exception e)
    {
      ErrorLog.log(e);
    }
  }
  
  /**
   * Draws a symbol of width and height mSize centred on (x1, y1).
   */
  protected void drawMarker(Graphics2D g2, Symbol dirMarker, int x1, int y1, int mSize)
  {
    // When this flag is set, an X also gets the oval and the filled square, and an oval also gets
    // the square; when it is clear, each symbol stops after its own shape and any other symbol
    // gets only the square.
    boolean fallThrough = RenderFlags.fallThrough;
    try
    {
      // Integer halving: mSize 5 gives 2, so the X spans x1-2 to x1+2, while the oval and square,
      // drawn 5 wide from x1-2, reach x1+3.
      final  int halfSize = mSize / 2;
      if(dirMarker == Symbol.X)
      {
        g2.drawLine(x1 - halfSize, y1 - halfSize, x1 + halfSize, y1 + halfSize);
        g2.drawLine(x1 - halfSize, y1 + halfSize, x1 + halfSize, y1 - halfSize);
        if(!fallThrough)
        {
          return;
        }
      }
      if(dirMarker == Symbol.HollowOval)
      {
        g2.drawOval(x1 - halfSize, y1 - halfSize, mSize, mSize);
        if(!fallThrough)
        {
          return;
        }
      }
      g2.fillRect(x1 - halfSize, y1 - halfSize, mSize, mSize);
    }
    catch(Exception e)
    {
      ErrorLog.log(e);
    }
  }
  
  /**
   * Leaves the buffer as it is.
   */
  @Override
  public void fillValues(CoordBuffer thisLayer, int plotContext)
  {
  }

  @Override
  public void fillData(CoordBuffer modifiedIndex, CoordBuffer localLayer, int plotContext) 
  {
  }
}
