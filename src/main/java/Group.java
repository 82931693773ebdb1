import java.util.ArrayList;

/** A group of the session's geometry buffers (shown in SettingsTabs' tree): its id, size and items. */
public class Group {
	public int id;
	public int rows;
	public int cols;
	public int depth;
	/**
	 * Starts as an empty list rather than null.
	 */
	public ArrayList<Item> items = new ArrayList<Item>();
}
