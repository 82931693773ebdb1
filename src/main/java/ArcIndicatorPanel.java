/*
 * Paints a circular angle indicator: the whole panel is filled with the background colour, a full
 * disc is drawn in baseColor, and then a pie slice of width sweepAngle, centred on startAngle, is
 * drawn over it. If showOpposite is set, a second slice is drawn 180 degrees away. The public
 * fields are read on every paint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

/** Creates an Indicator panel for slice angle */
public class ArcIndicatorPanel extends JPanel
{
  public double  startAngle    = 0.;
  public double  sweepAngle    = 45.;
  public Color   backgroundColor = Color.LIGHT_GRAY;
  public Color   baseColor     = Color.RED;
  public Color   arcColor      = Color.GREEN;
  public boolean showOpposite  = false;
  final PanelHost owner;

protected ArcIndicatorPanel (PanelHost _owner)
{
  super ();
  owner = _owner;
}


/** Handle a paint operation */
public void paintComponent (Graphics g)
{
  try
  {
    Dimension panelSize = getSize ();
    Graphics2D g2D = (Graphics2D) g;
    // Draw the background
    g2D.setColor (backgroundColor);
    g2D.fillRect (0, 0, panelSize.width, panelSize.height);
    // Determine the center
    int centerX = panelSize.width / 2;
    int centerY = panelSize.height / 2;
    // The disc fits the smaller half-dimension with a 5-pixel margin. For example, a 100x60 panel
    // gives centre (50,30) and radius 25.
    int radius = Math.min (centerX, centerY) - 5;
    // Draw the base arc
    g2D.setColor (baseColor);
    g2D.fillOval(
      centerX - radius, centerY - radius, 2 * radius, 2 * radius);
    // Draw the selected arc
    g2D.setColor (arcColor);
    // Arc2D angles are in degrees, counterclockwise from three o'clock. Subtracting half the sweep
    // centres the slice, so the defaults 0 and 45 span -22.5 to 22.5.
    Arc2D.Double arc = new Arc2D.Double (
      centerX - radius,centerY - radius, 2 * radius, 2 * radius,
      startAngle - sweepAngle / 2., sweepAngle, Arc2D.PIE);
    g2D.fill (arc);
    // Opposite arc
    if (showOpposite)
    {
      arc = new Arc2D.Double (
        centerX - radius,centerY - radius, 2 * radius, 2 * radius,
        startAngle + 180. - sweepAngle / 2., sweepAngle, Arc2D.PIE);
      g2D.fill (arc);
    }
  }

  // Errors
  catch (Exception ex) {
    // Any failure is reported here instead of being thrown out of painting.
    ErrorLog.report (ex); }
}


}
