/** How a trace-header value is scaled: not at all, by the coordinate scalar word, or divided by a factor. */
public enum NullPolicy {
	/**
	 * Description equals name(), so the combos show the constant names.
	 */
	None, CoordScalar, FactorDivide;

	/** the text shown in the scalar combos */
	public final String Description = name();
}
