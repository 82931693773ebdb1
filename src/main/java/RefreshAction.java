/** Refreshes the project: indexes its tables again and tells the listeners (MainMenu2's refresh item). */
public class RefreshAction {
	public static void run() {
		AppContext2 context = AppContext2.getInstance();
		// Tables are indexed first, so the listeners refresh from the new indexes.
		context.reloadTables();
		context.refresh();
	}
}
