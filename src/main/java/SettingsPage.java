/**
 * The settings tab of a SettingsTabs pane, for the mode and kind of data. (SettingsTabs named it
 * SettingsPanel, a name that belongs to SettingsDialog's value-format helper.)
 */
public class SettingsPage extends BoxPanel {
	protected AppContext context;
	protected String mode;
	protected DataKind kind;

	public SettingsPage(AppContext context, String mode, DataKind kind) {
		super(Orientation.Vertical, 3, null);
		// The constructor only keeps context, mode and kind; it adds no controls.
		this.context = context;
		this.mode = mode;
		this.kind = kind;
	}
}
