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
	public void onMouse(InputState inputState)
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
			modelX = inputState.viewport.toModelX(pressX);
			modelY  = inputState.viewport.toModelY(pressY);

			// misc.
			shiftDown = inputState.dragging;
			altDown = inputState.handled;
			ctrlDown   = inputState.hovering;
			
	
			// notify listeners
			fire(this, null);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// EVENT

	@Override
	public void onEvent(LinePainter painter)
	{
	}

	// RESET

	@Override
	public void reset()
	{
	}
}
