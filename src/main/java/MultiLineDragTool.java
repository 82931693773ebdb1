/*
 * Lets the user drag a line with one mouse button and draws it, during the drag, as parallel
 * copies spaced lineSpan apart across the drag direction. handleEvent runs a two-state machine: a
 * press of the chosen button records the start and enters dragging, drag events update the end
 * point, angle and length, and the release finalizes them and notifies listeners. Screen positions
 * are converted to world coordinates through the event's viewport, and paint draws from the fields
 * handleEvent leaves.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class MultiLineDragTool extends Tool{
	
	public Color color = Color.MAGENTA;
	public java.awt.Stroke stroke = new java.awt.BasicStroke(3);
	public boolean dragging = false;
	public boolean applyOnRelease = true;
	public int mouseButton = MouseEvent.BUTTON1;
	
	public int pressX, pressY;
	public int lastX, lastY;
	public double startWorldX, startWorldY;
	public double endWorldX, endWorldY;
	/**
	 * Set when the pointer moved under 3 pixels on both axes; paint then draws nothing and length
	 * and angle are zeroed.
	 */
	public boolean zeroLength = true;
	public double angle = 0;
	public double length;
	/**
	 * paint draws offsets -lineCount/2 through lineCount/2 in integer division, so 3 gives 3 lines
	 * and 4 gives 5.
	 */
	public int lineCount=3;
	public double lineSpan = 5000;
	
	@Override
	public void paint(LinePainter painter){
		try{
			if(!dragging) return ;
		
			if(zeroLength) return;
			
			Graphics2D g2d = painter.graphics;
			g2d.setStroke(stroke);
			g2d.setColor(color);

			int k = lineCount / 2;
		
			double dx = endWorldX - startWorldX;
			double dy = endWorldY - startWorldY;
			
			// A quarter turn added to the drag direction gives the perpendicular for the copies; a
			// drag along +x shifts them by lineSpan in y.
			double angle = Math.atan2(dy, dx) + 0.5 * Math.PI;
			
			double shiftX = lineSpan * Math.cos(angle);
			double shiftY = lineSpan * Math.sin(angle);
			
			for(int i = -k ; i <= k ; i++){
				painter.drawSegment(
					startWorldX + i * shiftX, startWorldY + i * shiftY, endWorldX + i * shiftX, endWorldY + i * shiftY
				);
			}
			
		}catch(Exception ex){ErrorLog.report(ex); }
	}

	@Override
	public void handleEvent(InputState state){
		try{
			if(!dragging){
				// wait for the press that starts a drag
				active = false;
				// While idle, only a press of the configured button starts a drag; every other
				// event is ignored.
				if(state.validity != EventType2.MousePressed) return;
				if(state.mouseEvent.getButton() != mouseButton) return;
				
				// entered dragging mode
				pressX = state.mouseX;
				pressY = state.mouseY;
				// Start and end both begin at the press point, so the end fields never hold a
				// position from an earlier drag.
				startWorldX = state.viewport.toWorldX(pressX);
				startWorldY = state.viewport.toWorldY(pressY);
				lastX = pressX;
				lastY = pressY;
				endWorldX = state.viewport.toWorldX(lastX);
				endWorldY = state.viewport.toWorldY(lastY);
				dragging = true;
				
				return;
			}
			
			// end of drag mode
			if(state.validity == EventType2.MouseReleased){
				active = false;
				dragging = false;
				lastX = state.mouseX;
				lastY = state.mouseY;
				endWorldX = state.viewport.toWorldX(lastX);
				endWorldY = state.viewport.toWorldY(lastY);
								
				// The threshold is in screen pixels, so the world length that counts as a click
				// changes with zoom.
				zeroLength = Math.abs(lastX - pressX) < 3 && Math.abs( lastY - pressY) < 3;

				if(zeroLength){
					length=0;
					angle = 0;
				}else{
					double dx = (endWorldX - startWorldX);
					double dy = (endWorldY - startWorldY);
					
					angle = Math.atan2(dy,dx);
					length = Math.sqrt(dx*dx + dy*dy);
				}
								
				// Listeners are notified on release whether or not the line has zero length.
				notifyListeners(this,null);
				return;
			}

			if(state.validity != EventType2.MouseDragged) return;
				
			active = true;
			lastX = state.mouseX;
			lastY = state.mouseY;
			endWorldX = state.viewport.toWorldX(lastX);
			endWorldY = state.viewport.toWorldY(lastY);
			
			// a drag shorter than 3 pixels in both directions counts as a zero length line
			zeroLength = Math.abs(lastX - pressX) < 3 && Math.abs( lastY - pressY) < 3;

			if(zeroLength){
				length=0;
				angle = 0;
			}else{
				double dx = (endWorldX - startWorldX);
				double dy = (endWorldY - startWorldY);
				
				angle = Math.atan2(dy,dx);
				length = Math.sqrt(dx*dx + dy*dy);
			}
								
			// With applyOnRelease false, listeners hear every drag update as well as the release.
			if(!applyOnRelease) notifyListeners(this, null);
			
		}catch(Exception ex){ErrorLog.report(ex); }
	}
	
	@Override
	public void reset(){
		// Drops any drag in progress without notifying; start and end keep their last values.
		try{
			dragging = false;
			active = false;
		}catch(Exception ex){ErrorLog.report(ex); }
	}

}
