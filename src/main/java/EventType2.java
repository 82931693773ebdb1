/** Kind of the input event a plot hands to its tools in an InputState. */
public enum EventType2 {
	NotValid, MousePressed, MouseReleased, MouseMoved, MouseDragged, MouseWheelMoved
}
