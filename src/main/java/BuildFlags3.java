import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import javax.swing.JComboBox;

/**
 * A titled choice of gather keys (ViewMapper's receiver modes): each item names a header column
 * (its name and group) and the kind of gather it serves. It lists the items of the current kind
 * that the data set's header holds; listeners hear when the choice changes.
 */
public class BuildFlags3 extends BoxPanel implements ItemListener {
	protected Preview notifier = new Preview();
	protected JComboBox<String> combo = new JComboBox<String>();
	protected ArrayList<DebugFlags4> types = new ArrayList<DebugFlags4>();
	protected ArrayList<String> names = new ArrayList<String>();
	protected ArrayList<String> formats = new ArrayList<String>();
	/** the items listed, by index into the lists above */
	protected ArrayList<Integer> shown = new ArrayList<Integer>();
	protected DebugFlags4 type;
	protected RowSet header;

	public BuildFlags3(int margin, String title) {
		super(Orientation.Vertical, margin, title);
		addComponent(combo, 0);
		combo.addItemListener(this);
	}

	public Preview getNotifier() {
		return notifier;
	}

	public void addItem(DebugFlags4 type, String name, String format) {
		types.add(type);
		names.add(name);
		formats.add(format);
		refresh();
	}

	/** lists only the items whose column the header holds */
	public void setHeader(RowSet header) {
		this.header = header;
		refresh();
	}

	/** lists only the items of the kind */
	public void setType(DebugFlags4 type) {
		this.type = type;
		refresh();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		combo.setEnabled(enabled);
	}

	public String getItemName() {
		int i = combo.getSelectedIndex();
		// shown maps a combo index to an index into names and formats; index -1 (nothing selected)
		// gives null.
		return i < 0 ? null : names.get(shown.get(i));
	}

	public String getItemFormat() {
		int i = combo.getSelectedIndex();
		return i < 0 ? null : formats.get(shown.get(i));
	}

	/** selects the listed item of that name and format, if there is one */
	public void select(String name, String format) {
		for (int i = 0; i < shown.size(); i++) {
			// No break, so if several listed items match, the last one ends up selected.
			if (names.get(shown.get(i)).equals(name) && formats.get(shown.get(i)).equals(format)) combo.setSelectedIndex(i);
		}
	}

	protected void refresh() {
		// The selection is read before the lists are cleared, so it can be selected again after
		// the refill.
		String name = getItemName(), format = getItemFormat();
		shown.clear();
		// Detached while the combo is emptied and refilled, so listeners hear nothing of it.
		combo.removeItemListener(this);
		combo.removeAllItems();
		for (int i = 0; i < names.size(); i++) {
			// A null type or header filters nothing.
			if (type != null && types.get(i) != type) continue;
			if (header != null && !header.contains(formats.get(i), names.get(i))) continue;
			shown.add(i);
			combo.addItem(names.get(i));
		}
		// If the old item is no longer listed, the combo keeps the first item it added, and
		// listeners are not told.
		if (name != null) select(name, format);
		combo.addItemListener(this);
	}

	public void itemStateChanged(ItemEvent e) {
		// A change also fires DESELECTED for the old item; only the new selection is reported.
		if (e.getStateChange() == ItemEvent.SELECTED) notifier.notifyListeners(this, getItemName());
	}
}
