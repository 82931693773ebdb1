import javax.swing.JTextField;

/**
 * The start, end, count and step fields of an axis on a SettingsPanel3 page. commit() makes
 * them agree: the step from start, end and count, or the count from the step.
 */
public class NumericFields {
	final SettingsPanel3 owner;
	public JTextField startField = new JTextField();
	public JTextField endField = new JTextField();
	public JTextField countField = new JTextField();
	public JTextField stepField = new JTextField();

	public NumericFields(SettingsPanel3 owner) {
		this.owner = owner;
	}

	/** shows a text of "start end count step" */
	public void setValue(String text) {
		String[] parts = text.trim().split("\\s+");
		JTextField[] fields = { startField, endField, countField, stepField };
		// Missing parts leave the remaining fields blank; extra parts are ignored.
		for (int i = 0; i < fields.length; i++) fields[i].setText(i < parts.length ? parts[i] : "");
	}

	public void commit() {
		double start = FieldParser.parseDouble(startField, 0.0, -1.0e12, 1.0e12);
		double end = FieldParser.parseDouble(endField, start, -1.0e12, 1.0e12);
		int count = FieldParser.parseInt(countField, 0, 0, Integer.MAX_VALUE);
		double step = FieldParser.parseDouble(stepField, 0.0, -1.0e12, 1.0e12);
		// A count above 1 wins. Example: 0 to 10 with count 5 gives step 2.5. Otherwise a nonzero
		// step sets the count: 0 to 10 by 2.5 gives 5.
		if (count > 1) step = (end - start) / (count - 1);
		else if (step != 0.0) count = (int) Math.round((end - start) / step) + 1;
		countField.setText(Integer.toString(count));
		stepField.setText(Double.toString(step));
	}
}
