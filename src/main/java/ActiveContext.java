/** The context of the run in hand: the project folder and data, and the run last submitted. */
public class ActiveContext {
	/** flag holder */
	public static boolean debugMode;

	/**
	 * Holds no state of its own: every getter reads through to AppContext2, except isWideMode,
	 * which reads AppContext.
	 */
	protected static ActiveContext instance = new ActiveContext();

	public static ActiveContext getInstance() {
		return instance;
	}

	public String getDirectory() {
		return AppContext2.getInstance().getBasePath();
	}

	public DataSource getWorkspace() {
		return AppContext2.getInstance().getDataSource();
	}

	public boolean hasRun() {
		return AppContext2.getInstance().getRun() != null;
	}

	public RunConfig getRun() {
		return AppContext2.getInstance().getRun();
	}

	public boolean isWideMode() {
		return AppContext.getInstance().isWideSearch();
	}
}
