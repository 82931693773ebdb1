import java.util.ArrayList;

/**
 * The application-wide event bus: posted events go to every registered ChangeListener2,
 * in the order they registered.
 */
public class EventBus {

	private static final EventBus instance = new EventBus();

	protected final ArrayList<ChangeListener2> listeners = new ArrayList<ChangeListener2>();

	public static EventBus getInstance() {
		return instance;
	}

	public synchronized void register(ChangeListener2 listener) {
		// A listener registered twice still gets each event once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** Delivers an event to every registered listener. */
	public static void post(EventType type, Object source, Object data) {
		ArrayList<ChangeListener2> targets;
		synchronized (instance) {
			// Listeners are copied under the lock and called outside it, so a listener may
			// register during delivery without disturbing this loop.
			targets = new ArrayList<ChangeListener2>(instance.listeners);
		}
		for (ChangeListener2 listener : targets) {
			try {
				listener.onEvent(type, source, data);
			} catch (Exception e) {
				ErrorLog.log(e);
			}
		}
	}

	/** Announces that an item (e.g. a map feature) was selected. */
	public static void selectItem(Object source, int item) {
		// data is the item number as an Integer.
		post(EventType.ItemSelected, source, Integer.valueOf(item));
	}

	/** Announces that an item (e.g. a map feature) was activated. */
	public static void activateItem(Object source, int item) {
		post(EventType.ItemActivated, source, Integer.valueOf(item));
	}
}
