/*
 * Turns presses, drags and releases of one chosen mouse button into a selection rectangle, keeping
 * its corners both in screen pixels and in world coordinates from the event's viewport.
 * handleEvent moves between two states keyed on dragActive: a press starts a drag, drag events
 * move the end corner, and a release ends the drag and sets completed. Listeners are notified on
 * release and, when updateOnDrag is set, on each drag step. paint fills the current rectangle only
 * while a drag is active, and reset drops the drag state.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class RectangleSelectTool extends Tool {

    public RectangleSelectTool()
    {
        enabled = false;
        outlineColor = Color.BLUE;
        outlineStroke = new BasicStroke(3F);
        fillEnabled = true;
        fillColor = new Color(192, 192, 255, 128);
        dragActive = false;
        updateOnDrag = true;
        // Compared with MouseEvent.getButton(), so 3 is AWT's BUTTON3 and presses of other buttons
        // never start a selection.
        mouseButton = 3;
        completed = true;
        fullHeight = false;
    }

    @Override
    public void handleEvent(InputState inputstate)
    {
        try
        {
            // In the idle state every event clears completed, so a value set on release holds only
            // until the next event, and listeners must read it during the release notification.
            if(!dragActive)
            {
                completed = false;
                dragging = false;
                if(inputstate.validity != EventType2.MousePressed)
                    return;
                if(inputstate.mouseEvent.getButton() != mouseButton)
                    return;
                // Start and end begin at the same point, so a paint before the first drag event
                // shows a one-pixel rectangle.
                startX = inputstate.mouseX;
                startY = inputstate.mouseY;
                startDataX = inputstate.viewport.toWorldX(startX);
                startDataY = inputstate.viewport.toWorldY(startY);
                endY = inputstate.mouseY;
                endX = inputstate.mouseX;
                endDataX = inputstate.viewport.toWorldX(endX);
                endDataY = inputstate.viewport.toWorldY(endY);
                dragActive = true;
                return;
            }
            // While a drag is active, a second press or any event other than a drag or a release
            // is ignored.
            if(inputstate.validity != EventType2.MouseDragged)
            {
                if(inputstate.validity != EventType2.MouseReleased)
                    return;
                dragging = false;
                dragActive = false;
                endY = inputstate.mouseY;
                endX = inputstate.mouseX;
                endDataX = inputstate.viewport.toWorldX(endX);
                endDataY = inputstate.viewport.toWorldY(endY);
                // a rectangle narrower than 5 pixels in either direction counts as a click, not a completed selection
                completed = Math.abs(endX - startX) >= 5 && Math.abs(endY - startY) >= 5;
                // Listeners hear about every release whether or not the rectangle was large
                // enough, and tell the cases apart through completed.
                notifyListeners(this, null);
                return;
            }
            // completed stays false for the whole drag and becomes true only on a qualifying
            // release.
            completed = false;
            dragging = true;
            endY = inputstate.mouseY;
            endX = inputstate.mouseX;
            endDataX = inputstate.viewport.toWorldX(endX);
            endDataY = inputstate.viewport.toWorldY(endY);
            if(updateOnDrag)
                notifyListeners(this, null);
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
    }

    @Override
    public void paint(LinePainter linepainter)
    {
        try
        {
            if(!dragActive)
                return;
            Graphics2D graphics2d = linepainter.graphics;
            if(fullHeight)
            {
                int width = linepainter.transform.getPixelWidth();
                int top = Math.min(startY, endY);
                int height = 1 + Math.abs(startY - endY);
                try
                {
                    if(fillEnabled)
                    {
                        graphics2d.setColor(fillColor);
                        graphics2d.fillRect(0, top, width, height);
                    }
                }
                catch(Exception exception)
                {
                    throw exception;
                }
                if(!branchGuard)
                    return;
            }
            // Width and height count both end pixels: a start of 10 and an end of 14 give left 10
            // and width 5.
            int left = Math.min(startX, endX);
            int width = 1 + Math.abs(startX - endX);
            int top = Math.min(startY, endY);
            int height = 1 + Math.abs(startY - endY);
            if(fillEnabled)
            {
                graphics2d.setColor(fillColor);
                graphics2d.fillRect(left, top, width, height);
            }
        }
        catch(Exception exception1)
        {
            ErrorLog.log(exception1);
        }
    }

    @Override
    public void reset()
    {
        try
        {
            // Coordinates and completed keep their values; only the drag flags drop, which also
            // stops paint from drawing.
            dragActive = false;
            dragging = false;
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
    }

    public boolean enabled;
    public Color outlineColor;
    public Stroke outlineStroke;
    public boolean fillEnabled;
    public Color fillColor;
    public boolean dragActive;
    public boolean updateOnDrag;
    public int mouseButton;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public double startDataX;
    public double startDataY;
    public double endDataX;
    public double endDataY;
    public boolean completed;
    public boolean fullHeight;
}
