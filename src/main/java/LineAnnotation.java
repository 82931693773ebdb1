/*
 * Draws a straight line between two data-space points, with an optional marker at each end. paint
 * maps both endpoints to screen pixels through the viewport's scale and offset, draws the markers,
 * then the line, and clears dirty. isSelectable is true only while the annotation is visible and
 * dirty, and fillData appends the endpoints to coordinate buffers.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/** A line annotation currently has starting and ending points, each with a shape to draw on it. */
public class LineAnnotation implements Drawable {
    /**
     * paint and fillData do nothing until this is set true.
     */
    public boolean visible = false;
    /**
     * paint clears this only after it completes without an exception.
     */
    public boolean dirty = true;

    /**
     * These endpoints are in data coordinates, and paint converts them with the viewport scale and
     * offset.
     */
    public double x1, y1, x2, y2;  // the coords of the line, if visible

    // colors and symbol for the ends
    public Symbol startShape = Symbol.X;    public Color startColor = Color.BLUE;   public int startSize = 11;
    public Symbol endShape = Symbol.HollowOval;    public Color endColor = Color.GREEN;    public int endSize = 11;
    public boolean markersVisible = true;

    /**
     * Only a painter whose scale equals this value draws the annotation, and getPriority returns
     * it.
     */
    public int layer = 0;
    public Color lineColor = Color.YELLOW;

    @Override
    public void fillValues(CoordBuffer cb, int magnitude) { }

    @Override
    public boolean isSelectable(int magnitude) {
        if (!visible)
            return false;
        return dirty;
    }

    @Override
    public int getPriority(int magnitude) {
        return layer;
    }

    /** Draw the end markers and the connecting line in screen coordinates. */
    @Override
    public void paint(LinePainter lp, int magnitude) {
        try {
            if (!visible)
                return;
            if (lp.scale != layer)
                return;

            ChartModel2 plot = lp.plot;
            Viewport2 vp = lp.transform;
            Graphics2D g = lp.graphics;
            double xscale = vp.getScaleX(), xshift = vp.getOffsetX();
            double yscale = vp.getScaleY(), yshift = vp.getOffsetY();

            g.setStroke(Strokes.standard);

            // The screen position is the data value times the scale plus the offset, truncated to
            // an int. For example, x1 = 2.0 with scale 10 and offset 5 gives 25.
            int x = (int) (x1 * xscale + xshift);
            int y = (int) (y1 * yscale + yshift);

            try {
                g.setColor(startColor);
                if (markersVisible) {
                    drawMarker(g, startShape, x, y, startSize);
                }
            } catch (Exception e) {
                throw e;
            }

            int x0 = (int) (x2 * xscale + xshift);
            int y0 = (int) (y2 * yscale + yshift);

            try {
                g.setColor(endColor);
                if (markersVisible) {
                    drawMarker(g, endShape, x0, y0, endSize);
                }
            } catch (Exception e) {
                throw e;
            }
            // The line is drawn after both markers, so it paints over them.
            g.setColor(lineColor);
            g.drawLine(x, y, x0, y0);
            dirty = false;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** Draw a marker of the given shape centered on (x, y). */
    protected void drawMarker(Graphics2D g, Symbol shape, int x, int y, int size) {
        boolean loopBreak = PolygonShape.loopBreak;
        try {
            // The origin of the mark so that it is centered is a size-half
            int lowerleft = -(size/2);
            try {
                if (shape==Symbol.X) {
                    int length = size/2;
                    g.drawLine(x-length, y-length, x+length, y+length);
                    g.drawLine(x-length, y+length, x+length, y-length);
                    // When loopBreak is false, the X is the whole marker. Otherwise control falls
                    // through and the square below is filled as well.
                    if (!loopBreak)
                        return;
                }

                if (shape==Symbol.HollowOval) {
                    g.drawOval(x+lowerleft, y+lowerleft, size, size);
                    if (!loopBreak)
                        return;
                }
                
                // Any shape other than X or HollowOval gets only this filled square of side size.
                g.fillRect(x+lowerleft, y+lowerleft, size, size);
            } catch (Exception exce) {
                throw exce;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void fillData(CoordBuffer xcb, CoordBuffer ycb, int level) {
        try {
            if (!visible)
                return;

            // Points go in as (x1, y1) then (x2, y2), which keeps the two buffers index-aligned.
            // The level argument does not change what is added.
            xcb.add(x1);
            ycb.add(y1);
            xcb.add(x2);
            ycb.add(y2);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
