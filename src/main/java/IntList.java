/** Growable list of whole numbers: set(index, value) grows it as needed. */
public class IntList {
	public long[] values = new long[16];
	public int size;

	public void set(int index, long value) {
		if (index >= values.length)
			values = java.util.Arrays.copyOf(values, Math.max(index + 1, 2 * values.length));
		values[index] = value;
		size = Math.max(size, index + 1);
	}
}
