/** Flag holder (plan rule 4): which URL prefix JdbcConnector uses for a private project; nothing sets it. */
public class ConnectionMode {
	public static int value;
}
