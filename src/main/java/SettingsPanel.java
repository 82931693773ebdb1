/*
 * Edits a ValueFormat through a text field and a type combo. populate shows the stored values and
 * save writes the edited ones back, so populate must run first.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SettingsPanel {
	final SettingsDialog owner;
	public ValueFormat settings;
	public JTextField valueField;
	public JComboBox<String> typeCombo;

	public SettingsPanel(SettingsDialog owner) {
		this.owner = owner;
		this.valueField = new JTextField("");
		this.typeCombo = new JComboBox<>();
		// Combo indices are used as DataType ordinals, so the items must be added in the enum's
		// declaration order.
		this.typeCombo.addItem(DataType.Short.Description);
		this.typeCombo.addItem(DataType.Int.Description);
		this.typeCombo.addItem(DataType.Float.Description);
	}

	public void populate(ValueFormat data) {
		this.settings = data;
		// The number is stored zero-based and shown one-based, so 0 displays as 1; save subtracts
		// 1 to undo this.
		this.valueField.setText(Integer.toString(1 + data.number));
		this.typeCombo.setSelectedIndex(data.type.ordinal());
	}

	public void save() {
		this.settings.number = FieldParser.parseInt(this.valueField, 1, 1, 237) - 1;
		this.settings.type = DataType.values()[this.typeCombo.getSelectedIndex()];
	}
}
