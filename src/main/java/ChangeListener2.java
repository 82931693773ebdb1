/** Receives the application events that EventBus delivers. */
public interface ChangeListener2 {
	/**
	 * Called once for each event delivered; data is whatever the sender attached.
	 */
	void onEvent(EventType type, Object source, Object data);
}
