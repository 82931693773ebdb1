import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;

/**
 * The application's context: its properties, its windows, the script host that opens widgets,
 * the settings and the folders it keeps data in. One instance (getInstance()).
 */
public class AppContext {
	public static int threadCount;
	public static boolean projectOpened;
	/** flag holders */
	public static boolean optionEnabled;
	public static boolean debugMode;

	protected static AppContext instance = new AppContext();

	public HashMap properties = new HashMap();
	/** the project file opened last */
	public String projectFile = "";
	protected ArrayList<JFrame> windows = new ArrayList<JFrame>();
	protected ScriptHost scriptHost = new ScriptHost();
	protected Metadata settings = new Metadata();
	protected GraphUtils aggregator = new GraphUtils();
	protected String databaseFormat = "";
	protected boolean wideSearch;
	protected long lastActivity;

	public static AppContext getInstance() {
		return instance;
	}

	/** the folder projects are kept in (user.home/.seismic/projects) */
	public static String getDataDir() {
		// Built from user.home on each call and not created here; init() makes the folder.
		return new File(new File(System.getProperty("user.home"), ".seismic"), "projects").getPath();
	}

	/** throws when no project is open */
	public static void checkState() throws Exception {
		if (!projectOpened) throw new IllegalStateException("no project is open");
	}

	/** makes the data and system folders and reads the settings kept in the system folder */
	public void init() {
		try {
			// Both folders are made before settings.xml is looked for. Any failure is logged, and
			// the default Metadata is kept.
			FileUtil.createFolders(getDataDir());
			FileUtil.createFolders(getSystemDir());
			String path = FileUtil.combine(getSystemDir(), "settings.xml");
			// Without a settings file, the settings stay the empty Metadata made with the context.
			if (FileUtil.exists(path)) settings.load(path);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** the folder the application keeps its own files in (jobs, settings) */
	public String getSystemDir() {
		return new File(new File(System.getProperty("user.home"), ".seismic"), "system").getPath();
	}

	public void addWindow(JFrame window) {
		windows.add(window);
	}

	/** the window opened last, null when there is none */
	public JFrame getFrame() {
		// Last added wins. This class never removes entries, so the result may be a window already
		// closed.
		return windows.isEmpty() ? null : windows.get(windows.size() - 1);
	}

	public ScriptHost getScriptHost() {
		return scriptHost;
	}

	public Metadata getSettings() {
		return settings;
	}

	public GraphUtils getAggregator() {
		return aggregator;
	}

	public String getDatabaseFormat() {
		return databaseFormat;
	}

	public boolean isWideSearch() {
		return wideSearch;
	}

	/** notes that the user acted (a menu action) */
	public void onMenuAction() {
		// Wall-clock milliseconds.
		lastActivity = System.currentTimeMillis();
	}
}
