/** Keeps a setting within its bounds. */
public class Bounds {
	/** the value within [min, max]; a value that is no number gives the default */
	public static double clamp(double value, double defaultValue, double min, double max) {
		// NaN must be caught first, because Math.min and Math.max pass it through.
		if (Double.isNaN(value))
			return defaultValue;
		return Math.min(max, Math.max(min, value));
	}
}
