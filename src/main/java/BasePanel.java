/**
 * Base of a filter tab: a form grid whose settings live in a Metadata, with the keys under which
 * the filtered column (its sheet or group and its name) is stored, and a notifier that tells the
 * owner when the filter changes. Subclasses add their rows from rowIndex on.
 */
public class BasePanel extends FormGrid {
	protected String userId;
	protected int allowedTypes;
	protected Metadata settings;
	protected String tabKey;
	protected String sheetKeyName;
	protected String columnKeyName;
	protected String valueCountKey;
	protected Preview changeNotifier = new Preview();
	/**
	 * The next free grid row; subclasses start adding here.
	 */
	protected int rowIndex = 0;

	public BasePanel(String userId, int allowedTypes, Metadata metadata, SelectionListener notifier, String tabKey, String headerKey, String columnKey, String valueCountKey) {
		// A margin of 3 and no titled border.
		super(3, null);
		this.userId = userId;
		this.allowedTypes = allowedTypes;
		this.settings = metadata;
		this.tabKey = tabKey;
		this.sheetKeyName = headerKey;
		this.columnKeyName = columnKey;
		this.valueCountKey = valueCountKey;
		// The owner's listener hears of filter changes through changeNotifier.
		changeNotifier.addListener(notifier);
	}
}
