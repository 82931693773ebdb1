/** Where a point lies relative to a zone (polygon): inside, outside, or not tested. */
public enum Flag {
	/**
	 * NotUsed marks a point that was not tested against any zone.
	 */
	Inside, Outside, NotUsed
}
