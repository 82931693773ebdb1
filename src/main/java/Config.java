/** Flag holder read by CurveTableModel (plan rule 4): nothing sets it. */
public class Config {
	public static int loopFlag;
}
