/**
 * The default reading style passed to table queries, and the program's naming scheme
 * for numbered columns and settings keys (a base name followed by the index).
 */
public enum DefaultStyle {
	DEFAULT;

	/**
	 * Joins base and index with no separator or padding, so name("Value", 3) gives "Value3" and
	 * index -1 gives "Value-1"; every name below is built this way.
	 */
	protected static String name(String base, int index) {
		return base + index;
	}

	/** Name of the n-th generic result column. */
	public static String get(int n) { return name("Column", n); }

	/**
	 * These "Value" names are separate from get's "Column" names: columnName(2) gives "Value2",
	 * get(2) gives "Column2".
	 */
	public static String columnName(int n) { return name("Value", n); }

	public static String seriesName(int n) { return name("Series", n); }

	public static String surfaceName(int n) { return name("Surface", n); }

	public static String propertyName(int n) { return name("Property", n); }

	public static String errorColumn(int n) { return name("Error", n); }

	public static String measureColumn(int n) { return name("Measure", n); }

	public static String scaleColumn(int n) { return name("Scale", n); }

	public static String getLayerColumnName(int n) { return name("Layer", n); }

	public static String thicknessLabel(int n) { return name("Thickness", n); }

	/**
	 * A lookup by the prefix "Thickness" would also match these, e.g. "ThicknessCorrection1".
	 */
	public static String thicknessCorrectionLabel(int n) { return name("ThicknessCorrection", n); }

	public static String attenuationLabel(int n) { return name("Attenuation", n); }

	public static String attenuationCorrectionLabel(int n) { return name("AttenuationCorrection", n); }

	public static String optHiLabel(int n) { return name("OptHi", n); }

	/**
	 * The base ends in a digit, so optA1Label(2) gives "OptA12", which reads the same as "OptA"
	 * with index 12.
	 */
	public static String optA1Label(int n) { return name("OptA1", n); }

	public static String optAu1Label(int n) { return name("OptAu1", n); }

	public static String optTLabel(int n) { return name("OptT", n); }

	/**
	 * Index 0 is used as given: lowKey(0) gives "Low0".
	 */
	public static String lowKey(int n) { return name("Low", n); }

	public static String highKey(int n) { return name("High", n); }

	public static String depthKey(int n) { return name("Depth", n); }

	/**
	 * velocityKey(4) gives "Velocity4", matching depthKey(4)'s "Depth4" by index.
	 */
	public static String velocityKey(int n) { return name("Velocity", n); }
}
