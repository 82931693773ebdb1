/*
 * Holds a list of straight segments in map coordinates and draws them as wide, half-transparent
 * red lines. addSegment appends to the list and clear empties it. paint maps each endpoint through
 * the viewport's scale and offset, and fillData reports the endpoints' x values to the first
 * buffer and y values to the second.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public class SegmentLayer implements Drawable {
  protected ArrayList<Segment> segments = new ArrayList<>();
  /**
   * Alpha 128 makes the segments half transparent. Both fields are public and read on each paint,
   * so changes take effect on the next draw.
   */
  public Color color = new Color(255, 0, 0, 128);
  public BasicStroke stroke = new BasicStroke(6f);

  public void addSegment(double x1, double y1, double x2, double y2) {
    try {
      segments.add(new Segment(this, x1, y1, x2, y2));
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void clear() {
    segments.clear();
  }

  @Override
  public boolean isSelectable(int mode) { return false; }

  @Override
  public int getPriority(int mode) {
    return 0;
  }

  @Override
  public void paint(LinePainter painter, int mode) {
    // Draws only when painter.scale is zero; when LoopFlags.loopBreak is set, only the first
    // segment is drawn.
    boolean loopBreak = LoopFlags.loopBreak;
    try {
      if (painter.scale != 0) {
        return;
      }

      ChartModel2 plot = painter.plot;
      Viewport2 transform = painter.transform;
      Graphics2D graphics2D = painter.graphics;

      graphics2D.setStroke(stroke);
      graphics2D.setColor(this.color);

      double sx = transform.getScaleX();
      double ox = transform.getOffsetX();
      double sy = transform.getScaleY();
      double oy = transform.getOffsetY();
      Iterator<Segment> segmentIterator = this.segments.iterator();

      do {
        if (segmentIterator.hasNext()) {
          Segment seg = segmentIterator.next();
          graphics2D.drawLine((int)(sx * seg.x1 + ox), (int)(sy * seg.y1 + oy), (int)(sx * seg.x2 + ox), (int)(sy * seg.y2 + oy));
          if (loopBreak) break;
        } else {
          break;
        }
      } while (true);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public void fillValues(CoordBuffer cb0, int mode) { }

  @Override
  public void fillData(CoordBuffer cb0, CoordBuffer cb1, int mode) {
    // Each segment adds two x values to cb0 and two y values to cb1, so the buffers pair x1 with
    // y1 and x2 with y2 in matching order.
    boolean loopBreak = LoopFlags.loopBreak;
    try {
      Iterator<Segment> segmentIterator = this.segments.iterator();

      do {
        if (segmentIterator.hasNext()) {
          Segment seg = segmentIterator.next();
  
          cb0.add(seg.x1);
          cb0.add(seg.x2);
  
          cb1.add(seg.y1);
          cb1.add(seg.y2);

          if (loopBreak) break;
        } else {
          break;
        }
      } while (true);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
}
