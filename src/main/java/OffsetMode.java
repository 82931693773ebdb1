/** How a layer profile's times are shifted after computing: not at all, to a zero mean, or tied to another column's mean. */
public enum OffsetMode {
	/**
	 * Declaration order fixes each mode's ordinal.
	 */
	None, ZeroMean, TieToAnother
}
