/** Flag holder read by IndexedValueBuffer: nothing sets it. */
public class BufferFlags {
	/**
	 * A static boolean, so it starts false and one value serves everywhere.
	 */
	public static boolean altMode;
}
