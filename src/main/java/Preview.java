import java.util.ArrayList;

/** A list of SelectionListeners that a panel or selector notifies when its state changes. */
public class Preview {

	protected ArrayList<SelectionListener> listeners = new ArrayList<SelectionListener>();

	/** whether the listener was added (false when it is already listening) */
	public boolean addListener(SelectionListener listener) {
		if (listener != null && !listeners.contains(listener))
			return listeners.add(listener);
		return false;
	}

	public void removeListener(SelectionListener listener) {
		listeners.remove(listener);
	}

	/** Calls every listener with the changed object and the detail of the change. */
	public void notifyListeners(Object source, Object data) {
		for (SelectionListener listener : new ArrayList<SelectionListener>(listeners)) {
			try {
				listener.onChange(source, data);
			} catch (Exception e) {
				ErrorLog.log(e);
			}
		}
	}
}
