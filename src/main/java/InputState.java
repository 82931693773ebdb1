/*
 * Bundles the state of one input event for tools: pointer position in screen and world
 * coordinates, drag, hover and handled flags, whichever mouse, wheel or key event applies, and the
 * viewport and component involved.
 */
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;

public class InputState {

	public EventType2 validity = EventType2.NotValid;
	
	
	// options for tools
	public int mouseX;
	public int mouseY;
	public double worldX;
	public double worldY;
	public boolean dragging = false;
	public boolean hovering = false;
	public boolean handled = false;
	
	public MouseEvent mouseEvent = null;
	public MouseWheelEvent wheelEvent = null;
	public KeyEvent keyEvent = null;
	public Viewport2 viewport = null;
	public JComponent component;

	public InputState() {}
	
}
