/** Flag holder of ProfileExporter: when set its loops stop after one pass. */
public class EditorState {
	/**
	 * Static: one setting for every ProfileExporter.
	 */
	public static boolean editMode;
}
