/**
 * Receives change notices from a notifier (a selector, a list, a file field...):
 * the object that changed and the new value or other detail.
 */
public interface SelectionListener {
	/**
	 * What data holds depends on the notifier: a SelectionList passes its items, a SelectionPanel
	 * its chosen item.
	 */
	void onChange(Object source, Object data);
}
