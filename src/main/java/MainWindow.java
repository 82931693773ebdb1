/** The window that owns a DataTypeChooser (its new-column form), with the flag holder the chooser reads (nothing sets it). */
public class MainWindow {
	/**
	 * Static, so every chooser reads one shared value; false by default.
	 */
	public static boolean toggleFlag;
}
