/** The options given to the program as system properties (-Dname=value), and flag holders (plan rule 4). */
public class Options {
	public static boolean fastMode;
	public static boolean stopEarly;
	public static boolean toggleFlag;

	public static boolean has(String name) {
		return System.getProperty(name) != null;
	}

	public static String get(String name) {
		return System.getProperty(name);
	}
}
