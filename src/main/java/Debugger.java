/** Flag holder (plan rule 4): ValueSearchPanel's debug switch; nothing sets it. */
public class Debugger {
	public static boolean maximumVerbosity;
}
