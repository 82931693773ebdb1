/** Flag holder of FillDataTask: when not 0 its loop stops after one pass. */
public class TaskState {
	public static int flowMode;
}
