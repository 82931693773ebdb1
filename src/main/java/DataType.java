/**
 * The value types of table columns and record fields. The first three are in the order the
 * type combos of SettingsPanel and SettingsPanel4 list them (they pick by index).
 */
public enum DataType {
	/**
	 * Reordering the first three constants changes what the combos pick, because they select by
	 * index.
	 */
	Short("Short", 2),
	Int("Int", 4),
	Float("Float", 4),
	Double("Double", 8),
	Text("Text", 0),
	Bool("Bool", 1),
	FloatIBM("FloatIBM", 4);

	/** the text shown in type combos */
	public final String Description;
	/** bytes per value in a binary record (0: variable) */
	public final int size;

	DataType(String description, int size) {
		this.Description = description;
		this.size = size;
	}

	public String getLabel() {
		return Description;
	}

	/** the value converted to this type (null stays null, unparsable text gives null) */
	public Object convert(Object value) {
		if (value == null) return null;
		try {
			switch (this) {
			case Text:
				return value.toString();
			case Bool:
				if (value instanceof Boolean) return value;
				if (value instanceof Number) return ((Number) value).doubleValue() != 0.0;
				// Boolean.valueOf gives true only for "true" in any case. Any other text gives
				// false, not null.
				return java.lang.Boolean.valueOf(value.toString().trim());
			default:
			}
			double d;
			if (value instanceof Number) d = ((Number) value).doubleValue();
			else if (value instanceof Boolean) d = ((Boolean) value) ? 1 : 0;
			else {
				String s = value.toString().trim();
				// Blank text counts as missing.
				if (s.length() == 0) return null;
				d = java.lang.Double.parseDouble(s);
			}
			switch (this) {
			// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2. The casts to short and
			// int wrap out-of-range values; 40000 as Short gives -25536.
			case Short: return (short) Math.round(d);
			case Int: return (int) Math.round(d);
			case Double: return d;
			// Float and FloatIBM both give a float.
			default: return (float) d;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
