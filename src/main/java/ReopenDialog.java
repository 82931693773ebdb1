import java.io.File;

/**
 * Reopening a project after its columns changed: the project list (StartupDialog); the chosen project
 * becomes AppContext2's project and its tables are indexed again.
 */
public class ReopenDialog extends StartupDialog {
	public ReopenDialog() {
		super(null, "Reopen project");
		try {
			// When StartupDialog leaves proceed false, no project is registered and nothing is
			// reloaded.
			if (!proceed) return;
			// The project is registered by the bare file name of AppContext's projectFile, without
			// its folder.
			AppContext2.getInstance().registerProject(new File(AppContext.getInstance().projectFile).getName());
			AppContext2.getInstance().reloadTables();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
