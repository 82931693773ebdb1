/*
 * Follows one drag of the chosen mouse button and reports it as a line. A press of that button
 * records the start and end points in screen pixels and in world coordinates, then sets dragging.
 * Drag events move the end point and recompute the angle and length, notifying listeners only if
 * notifyOnDrag is set. Release clears dragging and always notifies. Listeners read the results
 * straight from the public fields, and paint draws the line only while dragging.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/**
 *  This class extends the Tool class to let the user drag out a line on a
 *  graph with a mouse button held down.  The line is drawn while dragging,
 *  and listeners are notified with its angle and length.
 */

public class DragLineTool extends Tool
{
  public boolean active      = false;
  public Color  LineColor    = Color.MAGENTA;
  public Stroke LineStroke   = new BasicStroke( 3 );
  public boolean single_line = false;
  public boolean dragging    = false;
  public boolean notifyOnDrag= true;

  public int button = MouseEvent.BUTTON1;

  public int    startX,
                startY,
                endX,
                endY;

  public double startModelX,
                startModelY,
                endModelX,
                endModelY;

  /**
   * True when the end point lies within 2 pixels of the start on both axes; angle and d are then
   * forced to zero.
   */
  public boolean isClick = true;

  /**
   * Radians from atan2 of the world-space offsets, so the value lies in -pi..pi.
   */
  public double angle = 0;
  public double d;

  @Override
  public void handleEvent( InputState input )
  { try{

    // While idle, only a press of the chosen button starts a drag; every other event is ignored.
    if ( !dragging )                       // just waiting for click
    {
      updating = false;
      if ( input.validity != EventType2.MousePressed )
        return;

      if ( input.mouseEvent.getButton() != button ) 
        return;

      startX      = input.mouseX;
      startY      = input.mouseY;

      startModelX = input.viewport.toWorldX( startX );
      startModelY = input.viewport.toWorldY( startY );

      endX        = input.mouseX;
      endY        = input.mouseY;

      endModelX   = input.viewport.toWorldX( endX );
      endModelY   = input.viewport.toWorldY( endY );

      dragging     = true;
    }
    else if ( input.validity == EventType2.MouseDragged )
    {
      updating = true;
      endX        = input.mouseX;
      endY        = input.mouseY;

      endModelX   = input.viewport.toWorldX( endX );
      endModelY   = input.viewport.toWorldY( endY );

      // The click test is in screen pixels, so a move of 2 pixels on each axis is still a click,
      // while 3 is not.
      isClick     = false;
                  // check if it's really just a click
      if ( Math.abs(endX - startX) < 3 &&
           Math.abs(endY - startY) < 3  )
      {
        isClick = true;
        d = 0.0;
        angle = 0.0;
      }
      else
      {
        double dx = endModelX - startModelX;
        double dy = endModelY - startModelY; 
        // For example, dx = 3 and dy = 4 give d = 5 and an angle of about 0.927.
        angle = Math.atan2(dy, dx);
        d = Math.sqrt( dx*dx + dy*dy );
      }
      if ( notifyOnDrag )
        notifyListeners( this, null );

    }
    else if ( input.validity == EventType2.MouseReleased )
    {
      updating = false;

      // Dragging is cleared before listeners are notified, so they see a finished drag and paint
      // stops drawing it.
      dragging      = false;
      endX          = input.mouseX;
      endY          = input.mouseY;

      endModelX     = input.viewport.toWorldX( endX );
      endModelY     = input.viewport.toWorldY( endY );

      isClick       = false;
                  // check if it's really just a click
      if ( Math.abs(endX - startX) < 3 &&
           Math.abs(endY - startY) < 3  )
      {
        isClick = true;
        d = 0.0;
        angle = 0.0;
      }
      else
      {
        double dx = endModelX - startModelX;
        double dy = endModelY - startModelY; 
        angle = Math.atan2(dy, dx);
        d = Math.sqrt( dx*dx + dy*dy );
      }
      // Release notifies even when notifyOnDrag is false.
      notifyListeners( this, null );

    }
  }catch( Exception ss ){ErrorLog.report(ss);}
  }

  @Override
  public void paint( LinePainter line_painter )
  { try{

      if ( !dragging )
        return;

      Graphics2D g = line_painter.graphics;
      g.setStroke( LineStroke );
      g.setColor ( LineColor );
      if ( !single_line ) 
      {
        g.drawLine ( startX, startY, endX, endY );
      }
      else
      {
        // Mirrors the offset through the start point, so a start of (10,10) and an end of (15,12)
        // draw from (5,8) to (15,12).
        int dx = endX - startX;
        int dy = endY - startY;
        g.drawLine ( startX - dx, startY - dy, startX + dx, startY + dy );
      }
    }catch( Exception ss ){ErrorLog.report(ss);}
  }

  @Override
  public void reset()
  {
    try{
    // Drops an unfinished drag without notifying anyone; the next press starts over.
    dragging = false;
    updating = false;
    }catch( Exception ss ){ErrorLog.report(ss);}
  }
}
