/** Flag holder for the diff viewer (plan rule 4): a plain static field; nothing sets it. */
public class PlotFlags {
	public static int flag;
}
