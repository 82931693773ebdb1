/** Told when a ScrollModel's total, extent or offset change. */
public interface ScrollListener {
	/**
	 * Also called once as soon as a listener is added, before any change.
	 */
	void onModelChanged(ScrollModel source);
}
