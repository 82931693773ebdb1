/** Flag holder read by ParameterSet2: nothing sets it. */
public class ParamFlags {
	/**
	 * Static, so it stays 0 unless some code assigns it.
	 */
	public static int flag;
}
