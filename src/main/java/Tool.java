/**
 * A mouse tool of a plot. The plot hands it every input event as an InputState (handleEvent),
 * lets it paint its feedback after the layers (paint) and resets it (reset). A tool tells its
 * listeners when it has something for them (notifyListeners).
 */
public abstract class Tool {

	public boolean active = false;
	public boolean dragging = false;
	public boolean updating = false;
	public boolean needsRepaint = false;

	/**
	 * Static, so one value is shared by every tool rather than held per tool.
	 */
	protected static boolean guard;
	protected static boolean branchGuard;

	protected Preview notifier = new Preview();

	public abstract void handleEvent(InputState state);

	public abstract void paint(LinePainter painter);

	public abstract void reset();

	public void addListener(SelectionListener listener) {
		notifier.addListener(listener);
	}

	/**
	 * Passes source and arg on to the notifier, which holds every listener added through
	 * addListener.
	 */
	public void notifyListeners(Object source, Object arg) {
		notifier.notifyListeners(source, arg);
	}
}
