/**
 * Base of plugins that combine record columns into the context's tables: the records they
 * work on, the weight (percent) they apply, the set their results go back to. Also flag
 * holders.
 */
public abstract class DebugFlags3 {
	/**
	 * Static, so these two flags are shared by every plugin and not per instance.
	 */
	public static boolean enabled;
	public static boolean singlePass;

	/** the most records a pass takes */
	protected int capacity;
	protected DataSet dataSet = new DataSet();
	/**
	 * A percentage, so 50.0 means half.
	 */
	protected double weight = 50.0;

	protected DebugFlags3(int capacity) {
		this.capacity = capacity;
	}

	/** the set whose record values the plugin updates */
	public DataSet getModel() {
		return dataSet;
	}

	public abstract void updateTrackGainsPrimary();

	public abstract void updateTrackGainsSecondary();
}
