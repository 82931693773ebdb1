import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/** Holds values under keys of one to three ints (a sparse grid or lookup), in insertion order. */
public class Buffer<T> {
	protected LinkedHashMap<List<Integer>, T> map = new LinkedHashMap<List<Integer>, T>();

	/**
	 * Arrays would hash by identity, so the ints are boxed into a List, which compares element by
	 * element; put(v, 2, 3) and get(2, 3) then find the same entry.
	 */
	protected static List<Integer> key(int... keys) {
		Integer[] k = new Integer[keys.length];
		for (int i = 0; i < keys.length; i++) k[i] = keys[i];
		return Arrays.asList(k);
	}

	public void put(T value, int... keys) {
		map.put(key(keys), value);
	}

	public T get(int... keys) {
		return map.get(key(keys));
	}

	public boolean contains(int... keys) {
		return map.containsKey(key(keys));
	}

	public int size() {
		return map.size();
	}

	/** the values in the order they were first put */
	public ArrayList<T> values() {
		// A copy, so changing the returned list leaves the map alone.
		return new ArrayList<T>(map.values());
	}
}
