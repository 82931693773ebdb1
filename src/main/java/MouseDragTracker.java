import java.awt.event.MouseEvent;

/**
 * Tracks a mouse drag with the configured button and notifies listeners
 * while dragging and on release.
 */
public class MouseDragTracker extends Tool
{
    public int button;
    public int currentX;
    public int currentY;
    public double worldX;
    public double worldY;
    public boolean active;
    public boolean dragging;
    public boolean extendSelection;
    
    /**
     * Constructor
     */
    public MouseDragTracker()
    {
        button          = MouseEvent.BUTTON1;
        dragging        = false;
        active          = true;
        extendSelection = false;
    }
    
    /**
     * Update the drag state from the input event.
     */
    @Override
    public void handleEvent(InputState inputState)
    {
        try
        {
            if (!dragging)
            {
                // Start the tracker
                if (inputState.validity!=EventType2.MousePressed)
                    return ;

                if (inputState.mouseEvent.getButton()!=button)
                    return;

                // Get the current mouse coordinates and convert to data coordinates        
                currentX = inputState.mouseX;
                currentY = inputState.mouseY;          
                worldX   = inputState.viewport.toWorldX(currentX);
                worldY   = inputState.viewport.toWorldY(currentY);

                dragging = true;
            }
            else if (inputState.validity == EventType2.MouseDragged)
            {
                // Get the current mouse coordinates and convert to data coordinates        
                currentX = inputState.mouseX;
                currentY = inputState.mouseY;          
                worldX   = inputState.viewport.toWorldX(currentX);
                worldY   = inputState.viewport.toWorldY(currentY);

                dragging = true;
                extendSelection = inputState.hovering;

                // Notify listeners
                notifyListeners(this,null);
            }
            else if (inputState.validity == EventType2.MouseReleased)
            {
                dragging = false;

                // Get the current mouse coordinates and convert to data coordinates        
                currentX = inputState.mouseX;
                currentY = inputState.mouseY; 
                
                worldX   = inputState.viewport.toWorldX(currentX);
                worldY   = inputState.viewport.toWorldY(currentY);
                
                extendSelection = inputState.hovering;

                // Notify listeners
                notifyListeners(this,null);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
    
    /**
     * Does nothing.
     */
    @Override
    public void reset()
    {
    
    }

    /**
     * Does nothing.
     */
    @Override
    public void paint(LinePainter viewport)
    {
        
    }
}
