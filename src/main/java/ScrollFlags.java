/** Flag that guards the range scroll bar; left at its default. */
public class ScrollFlags {
	public static boolean altMode;
}
