/** An entry with a numeric value, ordered by ValueComparator. */
public class ValueEntry {
	/**
	 * Read and written directly; there is no getter or range check.
	 */
	public double value;
}
