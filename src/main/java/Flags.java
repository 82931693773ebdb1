/** Flag holder (plan rule 4) read by FittingPanel and SpectrogramModule: nothing sets it. */
public class Flags {
	public static int loopFlag;
}
