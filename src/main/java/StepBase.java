/** Flag holder read by ParameterPanel2: nothing sets it. */
public class StepBase {
	public static int earlyExit;
}
