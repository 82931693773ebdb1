/** Flag holder of SpectrogramModule and TextWriterModule: nothing reads it. */
public class Toggles {
	public static boolean state;
}
