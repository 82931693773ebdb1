import java.util.ArrayList;
import java.util.LinkedHashMap;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Binds a panel's controls to keys of a Metadata section: load() sets the controls from the
 * section (or their defaults), apply() writes them back. A group of radio buttons keeps the index
 * of the selected one; a BuildFlags3 choice keeps the name and group of its item.
 */
public class SettingsBinder {
	protected Metadata section;
	/**
	 * The maps keep keys in bind order, so load and apply visit the controls in the order they
	 * were bound.
	 */
	protected LinkedHashMap<String, Object[]> fields = new LinkedHashMap<String, Object[]>();
	protected LinkedHashMap<String, Integer> groups = new LinkedHashMap<String, Integer>();
	protected LinkedHashMap<String, ArrayList<JRadioButton>> buttons = new LinkedHashMap<String, ArrayList<JRadioButton>>();
	protected LinkedHashMap<String, Object[]> combos = new LinkedHashMap<String, Object[]>();

	public void bindField(String key, JTextField field, String defaultText) {
		fields.put(key, new Object[] { field, defaultText });
	}

	/** a group of radio buttons kept under the key, the default being the button at that index */
	public void bindGroup(String key, int defaultIndex) {
		groups.put(key, defaultIndex);
		buttons.put(key, new ArrayList<JRadioButton>());
	}

	/** adds the next button of the group */
	public void bindButton(String key, JRadioButton button) {
		// bindGroup must be called for the key first; the order of bindButton calls sets each
		// button's stored index.
		buttons.get(key).add(button);
	}

	public void bindCombo(String key, BuildFlags3 combo, String defaultName, String defaultFormat) {
		combos.put(key, new Object[] { combo, defaultName, defaultFormat });
	}

	public void load(Metadata section) {
		this.section = section;
		for (String key : fields.keySet()) ((JTextField) fields.get(key)[0]).setText(section.getString(key, (String) fields.get(key)[1]));
		for (String key : groups.keySet()) {
			ArrayList<JRadioButton> group = buttons.get(key);
			int index = section.getInt(key, groups.get(key));
			// A stored index outside the group selects no button, so the buttons keep their
			// previous state.
			if (index >= 0 && index < group.size()) group.get(index).setSelected(true);
		}
		for (String key : combos.keySet()) {
			Object[] c = combos.get(key);
			// The entries are name, then format, as apply stores them joined by a newline; missing
			// entries fall back to the bound defaults.
			ArrayList<String> item = section.getList(key);
			((BuildFlags3) c[0]).select(item.size() > 0 ? item.get(0) : (String) c[1], item.size() > 1 ? item.get(1) : (String) c[2]);
		}
	}

	public void apply() {
		// Before load there is no section, so apply writes nothing.
		if (section == null) return;
		for (String key : fields.keySet()) section.put(key, ((JTextField) fields.get(key)[0]).getText());
		for (String key : groups.keySet()) {
			ArrayList<JRadioButton> group = buttons.get(key);
			for (int i = 0; i < group.size(); i++) {
				// With no button selected, the key keeps its stored value.
				if (group.get(i).isSelected()) section.setInt(key, i);
			}
		}
		for (String key : combos.keySet()) {
			BuildFlags3 combo = (BuildFlags3) combos.get(key)[0];
			// When no item is chosen, the stored value is left as it was.
			if (combo.getItemName() != null) section.put(key, combo.getItemName() + "\n" + combo.getItemFormat());
		}
	}
}
