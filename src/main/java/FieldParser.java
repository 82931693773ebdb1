import javax.swing.JTextField;

/**
 * Reads numbers typed into text fields: text that is no number gives the default value,
 * and the result is kept within [min, max].
 */
public class FieldParser {

	public static double parseDouble(JTextField field, double defaultValue, double min, double max) {
		double value;
		try {
			value = Double.parseDouble(field.getText().trim());
			// "NaN" parses, and Math.max passes NaN through, so it would escape the clamp.
			if (Double.isNaN(value))
				value = defaultValue;
		} catch (Exception e) {
			value = defaultValue;
		}
		// Infinity parses and is clamped: "1e999" with max 10 gives 10.
		return Math.min(max, Math.max(min, value));
	}

	public static int parseInt(JTextField field, int defaultValue, int min, int max) {
		int value;
		try {
			value = Integer.parseInt(field.getText().trim());
		} catch (Exception e) {
			// Overflowing input such as "99999999999" fails to parse and gives the default.
			value = defaultValue;
		}
		return Math.min(max, Math.max(min, value));
	}
}
