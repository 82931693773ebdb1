/**
 * Tool that, on a MouseWheelMoved input, copies the wheel event's scroll amount, scroll type,
 * units and rotation into public fields, then notifies listeners, who read those fields. reset
 * only clears active, and paint draws nothing.
 */
public class MouseWheelHandler extends Tool {
	
	public int scrollAmount;
	public int scrollType;
	public int unitsToScroll; 
	public int wheelRotation;

	public MouseWheelHandler() {}
	
	@Override
	public void handleEvent( InputState ps ) {
		
		try {

			if ( ps.validity == EventType2.MouseWheelMoved ) {
				
				scrollAmount= ps.wheelEvent.getScrollAmount();
				scrollType= ps.wheelEvent.getScrollType();
				unitsToScroll= ps.wheelEvent.getUnitsToScroll(); 
				wheelRotation= ps.wheelEvent.getWheelRotation();

				notifyListeners(this,null);
				
			}
			
		} catch ( Exception e ) {
			ErrorLog.log(e);
		}	
	}

	@Override
	public void reset() {

		try {
			
			active= false;
			
		} catch ( Exception e ) {
			ErrorLog.log(e);
		}	
	}

	@Override
	public void paint( LinePainter lp ) {
		
		
	}
	
}
