/** Entry point through which some panels report a caught exception: it goes to the ErrorLog. */
public class ThemisPortal {
	public static void reportError(Exception e) {
		ErrorLog.log(e);
	}
}
