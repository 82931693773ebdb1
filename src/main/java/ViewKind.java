/** The kinds of views and buttons: views of the LWRS widget and file chooser buttons. */
public enum ViewKind {
	/**
	 * ViewSwitcher uses these names as its card keys and button tooltips.
	 */
	Profile, Diagram, Sequence, PickControl, FileOpen, Snapshot
}
