import java.util.HashMap;

/**
 * What an import dialog brings in (geometry or data), plus the app-wide run mode, the variables
 * jobs publish for scripts (e.g. the name of the file being read) and the experimental switch.
 */
public enum Registry {
	Geometry, Import;

	public static Mode2 mode;
	public static boolean experimental;
	/**
	 * One map shared by the whole app; a later put under a name replaces the earlier value.
	 */
	public static HashMap<String, String> variables = new HashMap<String, String>();
}
