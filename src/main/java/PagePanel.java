/** The page tab of a SettingsTabs pane, for the mode and kind of data. */
public class PagePanel extends BoxPanel {
	protected AppContext context;
	protected String mode;
	protected DataKind kind;

	/**
	 * Adds no content itself; it only keeps context, mode and kind.
	 */
	public PagePanel(AppContext context, String mode, DataKind kind) {
		super(Orientation.Vertical, 3, null);
		this.context = context;
		this.mode = mode;
		this.kind = kind;
	}
}
