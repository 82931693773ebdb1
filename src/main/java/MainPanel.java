/** The first tab of a SettingsTabs pane: the settings of the app context for the mode and kind of data. */
public class MainPanel extends BoxPanel {
	protected AppContext context;
	protected String mode;
	protected DataKind kind;

	/**
	 * Only stores the three values; the panel starts empty and lays out vertically.
	 */
	public MainPanel(AppContext context, String mode, DataKind kind) {
		super(Orientation.Vertical, 3, null);
		this.context = context;
		this.mode = mode;
		this.kind = kind;
	}
}
