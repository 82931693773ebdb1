/** The options given to the program as system properties (-Dname=value; an empty name is never set), and flag holders. */
public class Options {
	public static boolean fastMode;
	public static boolean stopEarly;
	public static boolean toggleFlag;

	public static boolean has(String name) {
		return get(name) != null;
	}

	public static String get(String name) {
		// An empty name returns null without calling System.getProperty, which rejects an empty
		// key.
		return name.length() > 0 ? System.getProperty(name) : null;
	}
}
