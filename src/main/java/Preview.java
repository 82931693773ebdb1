import java.util.ArrayList;

/** A list of SelectionListeners that a panel or selector notifies when its state changes. */
public class Preview {

	protected ArrayList<SelectionListener> listeners = new ArrayList<SelectionListener>();

	public void addListener(SelectionListener listener) {
		// Null and duplicate listeners are ignored, so each listener is called once per change.
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	/** Calls every listener with the changed object and the detail of the change. */
	public void notifyListeners(Object source, Object data) {
		// Iterates a copy so a listener may add listeners while being notified; a listener that
		// throws is logged and the rest are still called.
		for (SelectionListener listener : new ArrayList<SelectionListener>(listeners)) {
			try {
				listener.onChange(source, data);
			} catch (Exception e) {
				ErrorLog.log(e);
			}
		}
	}
}
