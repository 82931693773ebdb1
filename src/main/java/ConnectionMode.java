/** Flag holder: which URL prefix JdbcConnector uses for a private project; nothing sets it. */
public class ConnectionMode {
	/**
	 * Static int, so every reader sees 0 unless it is assigned.
	 */
	public static int value;
}
