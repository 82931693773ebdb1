/** The application seen from its data: the data source and its channels (header columns). */
public class App {
	/** flag holder */
	public static boolean flag;

	protected static App instance = new App();

	public static App getInstance() {
		return instance;
	}

	public static App getConfig() {
		return instance;
	}

	public DataSource getData() {
		return AppContext2.getInstance().getDataSource();
	}

	/** the header columns the data file's records carry */
	public ColumnDefinitions getChannels() {
		// Goes through AppContext2, so it follows whichever data source the project opened last.
		return getData().getFile().getColumns();
	}
}
