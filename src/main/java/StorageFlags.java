/** Flag that guards the histogram record storage; left at its default. */
public class StorageFlags {
	public static boolean halted;
}
