/** Reloads what shows the project's data after its columns changed: the tables' indexes, then every view. */
public class Reloader {
	private static final Reloader instance = new Reloader();

	public static Reloader getInstance() {
		return instance;
	}

	/**
	 * Same order as RefreshAction: indexes first, then the views refresh.
	 */
	public void reloadAll() {
		AppContext2.getInstance().reloadTables();
		AppContext2.getInstance().refresh();
	}
}
