/** Flag holder read by ParameterSet2 (plan rule 4): nothing sets it. */
public class ParamFlags {
	public static int flag;
}
