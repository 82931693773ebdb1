/** Flag holder read by IndexedValueBuffer (plan rule 4): nothing sets it. */
public class BufferFlags {
	public static boolean altMode;
}
