import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * One parameter row of a SettingsPanel3 page: value, min, max, step, unit and whether it is
 * fixed. The row is kept as a text setting of the page's group under its label ("value min
 * max step unit fixed"); a row bound to a header definition also keeps value (as the header's
 * scale), unit and fixed (the header hidden) there.
 */
public class ParameterRow {
	final SettingsPanel3 owner;
	public String labelText;
	public JTextField valueField = new JTextField();
	public JTextField minField = new JTextField();
	public JTextField maxField = new JTextField();
	public JTextField stepField = new JTextField();
	public JTextField unitField = new JTextField();
	public JCheckBox fixedBox = new JCheckBox();
	protected RecordHeader header;

	public ParameterRow(SettingsPanel3 owner, String labelText) {
		this.owner = owner;
		this.labelText = labelText;
	}

	/** shows a setting's text */
	public void setValue(String text) {
		// Split on single spaces; missing parts clear their fields, e.g. "1.5 0 10 0.5 ms true"
		// fills all five and ticks fixed, while "1.5" clears the rest.
		String[] parts = text.trim().split(" ");
		JTextField[] fields = { valueField, minField, maxField, stepField, unitField };
		for (int i = 0; i < fields.length; i++) fields[i].setText(i < parts.length ? parts[i] : "");
		// Fixed is ticked only when a sixth part reads "true", in any case.
		fixedBox.setSelected(parts.length > 5 && Boolean.parseBoolean(parts[5]));
	}

	public void setNumber(double value) {
		valueField.setText(Double.toString(value));
	}

	/** binds the row to a header definition and shows it */
	public void populate(RecordHeader header) {
		this.header = header;
		valueField.setText(Double.toString(header.scale));
		unitField.setText(header.unit);
		fixedBox.setSelected(!header.visible);
	}

	/** stores the row as its setting (and in its header definition) */
	public void commit() {
		// The value is stored as FieldParser reads it (default 0.0, within ±1e12), not as typed.
		double value = FieldParser.parseDouble(valueField, 0.0, -1.0e12, 1.0e12);
		// Empty fields leave empty slots, e.g. "2.0     false" splits back into six parts, so
		// setValue restores them as empty fields.
		String text = value + " " + minField.getText().trim() + " " + maxField.getText().trim() + " "
			+ stepField.getText().trim() + " " + unitField.getText().trim() + " " + fixedBox.isSelected();
		owner.context.columns.parse(owner.title + "," + labelText + "=" + text);
		if (header != null) {
			header.scale = value;
			header.unit = unitField.getText().trim();
			// Fixed is the inverse of visible: a fixed row hides its header.
			header.visible = !fixedBox.isSelected();
		}
	}
}
