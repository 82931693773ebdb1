import java.awt.event.MouseEvent;

/**
 * Records the position and modifier state of a mouse press with the configured button.
 */
public class MouseClickHandler extends Tool
{
	// PUBLIC INSTANCE
	public int button = MouseEvent.BUTTON1;

	public int pressX;
	public int pressY;
	public double modelX;
	public double modelY;
	public boolean shiftDown;
	public boolean altDown;
	public boolean ctrlDown;

	// MAIN CONSTRUCTOR
	public MouseClickHandler(int mouseButton)
	{
		button = mouseButton;
	}

	// MOUSE
	@Override
	public void handleEvent(InputState inputState)
	{
		try
		{
			if(inputState.validity !=
					EventType2.MousePressed)
				return;
			if(inputState.mouseEvent.getButton() != this.button)
				return;

			// coords
			pressX = inputState.mouseX;
			pressY  = inputState.mouseY;
			modelX = inputState.viewport.toWorldX(pressX);
			modelY  = inputState.viewport.toWorldY(pressY);

			// misc.
			shiftDown = inputState.dragging;
			altDown = inputState.handled;
			ctrlDown   = inputState.hovering;
			
	
			// notify listeners
			notifyListeners(this, null);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// EVENT

	@Override
	public void paint(LinePainter painter)
	{
	}

	// RESET

	@Override
	public void reset()
	{
	}
}
