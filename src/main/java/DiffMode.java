/** How DiffViewer shows its two slots: one at a time (Toggle) or split by a line that follows the mouse (SideBySide). */
public enum DiffMode {
	/**
	 * Toggle is the first constant, ordinal 0.
	 */
	Toggle, SideBySide
}
