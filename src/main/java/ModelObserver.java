/** Hears of changes to a project (Project2): the project and what changed (a column or layer name, or ""). */
public interface ModelObserver {
	/**
	 * event is empty text, not null, when no column or layer is named.
	 */
	void onModelChanged(Object source, String event);
}
