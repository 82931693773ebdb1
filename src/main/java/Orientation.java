/** Direction in which a BoxPanel lays out its children. */
public enum Orientation {
	/**
	 * Horizontal lays children in a row, Vertical in a column.
	 */
	Horizontal,
	Vertical
}
