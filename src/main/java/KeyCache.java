/** A cache of the keys RecordWriter has seen, sized for the given number of keys (held for the writer; nothing reads it yet). */
public class KeyCache {
	protected int capacity;

	public KeyCache(int capacity) {
		// Only stored; nothing here allocates or limits by it.
		this.capacity = capacity;
	}
}
