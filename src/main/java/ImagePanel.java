/*
 * Shows a vertical axis drawn by AxisRendererY, re-rendering it at the panel's size on each paint.
 * Setters forward the color and title to the renderer and store the value range, and errors are
 * passed to ErrorLog.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

public class ImagePanel extends JPanel
{
  protected AxisRendererY renderer = new AxisRendererY();
  protected double minValue = 0.0;
  protected double maxValue = 100.0;

  public void setColor( Color color )
  {
    try
    {
      // A null color is ignored. This setter requests no repaint, so the new color appears on the
      // next paint.
      if ( null != color )
        renderer.color = color;
    }
    catch( Exception e ){ ErrorLog.report(e); }
  }

  public void setLabel( String text )
  {
    try{ renderer.setTitle( text ); }
    catch( Exception e ){ ErrorLog.report(e); }
  }

  public void setRange( double min, double max )
  {
    try
    {
      // Both bounds are stored together and one repaint follows, so the next render sees the new
      // pair.
      minValue = min;
      maxValue = max;
      repaint();
    }
    catch( Exception e ){ ErrorLog.report(e); }
  }

  @Override
  public void paintComponent( Graphics g )
  {
    try
    {
      // The image is rendered again on every paint at the current size, so resizing needs no extra
      // handling.
      Dimension size = getSize();
      Image image = renderer.render( size.width, size.height, minValue, maxValue );
      ((Graphics2D)g).drawImage( image, 0, 0, null );
    }
    catch( Exception e ){ ErrorLog.report(e); }
  }
}
