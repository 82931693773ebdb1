/** The kind of data a SettingsTabs pane sets up; geometry adds the tree of the session's groups. */
public enum DataKind {
	/**
	 * The sole constant, ordinal 0.
	 */
	Geometry
}
