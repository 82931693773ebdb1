import java.awt.Color;
import java.awt.Graphics2D;

/**
 * This class paints a pair of cross hairs at the specified location on the background
 * The location is set by changing the values stored in xScale and yScale.
 */
public class CrosshairRenderer implements Drawable
{
 public Color color;
 public boolean filled;
 public boolean drawLines;
 /// If filled == true then the oval is filled in with color
 /// If drawLines == true then lines are drawn in the x and y direction

 public double xScale, yScale;

 final PlotPanel owner;

 protected CrosshairRenderer(PlotPanel c)
 {
  owner = c;
  color = new Color(192,192,192,128);
  filled = true;
  drawLines = true;
 }
/// DRAWABLE
 @Override
 public void fillValues(CoordBuffer c, int i)
 {
      
 }
/// DRAWABLE
 @Override
 public void paint(LinePainter p, int level)
 {
  try
  {
   if(p.scale!=1)
     return;
   Viewport2 v = p.transform;
   Graphics2D g = p.graphics;
   double xSound = v.getScaleX();
   double ySound = v.getOffsetX();
   double xSpan = v.getScaleY();
   double ySpan = v.getOffsetY();

   // Generate screen coordinates
   int x = (int) (xSound*xScale + ySound);
   int y = (int) (xSpan*yScale + ySpan);
   int size = 13;

   int halfSize = size / 2;
   try
   {
    //----------------------------------------------
    g.setColor(color);
    if(drawLines)
    {
      g.drawLine(x, 0, x, v.getPixelHeight());
      g.drawLine(0, y, v.getPixelWidth(), y);
    }


   }
   catch(Exception excp)
   {
    throw excp;
   }

   try
   {
    //----------------------------------------------
    // Draw the crosshairs
    if(filled)
        g.fillOval(x-halfSize,y-halfSize,size,size);

   }
   catch(Exception excp)
   {
    throw excp;
   }

  }
  catch(Exception excp)
  {
   ErrorLog.report(excp);
  }
 }
/// DRAWABLE
 @Override
 public void fillData(CoordBuffer g,CoordBuffer s, int i)
 {
      
 }
 /// DRAWABLE
 @Override
 public boolean isSelectable(int markerID)
 {
  return false;
 }
 /// DRAWABLE
 @Override
 public int getPriority(int markerID)
 {
   return 1;
 }
}
