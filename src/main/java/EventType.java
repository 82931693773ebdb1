/** The kinds of application event posted on the EventBus. */
public enum EventType {
	ProjectPolygonModified,
	ProfileSemblanceRecomputed,
	HvaComputed,
	TraceTableReloaded,
	ColumnsModified,
	/**
	 * ItemSelected and ItemActivated carry the item number as an Integer in data.
	 */
	ItemSelected,
	ItemActivated
}
