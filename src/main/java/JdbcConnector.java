/*
 * Opens a JDBC connection and registers it with the shared AppContext2 instance. The URL is a
 * masked prefix, then the project name, then a masked suffix. The connector inherits its
 * connection fields from BaseConnection and fills them here. Any failure shows an error dialog and
 * ends the process.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class JdbcConnector extends BaseConnection {
    public                      JdbcConnector(boolean isPrivate, String project) throws Exception {
		try {
			// Prefix 0 is used only for a private connection while ConnectionMode.value is 0;
			// every other combination uses prefix 4.
			if (isPrivate && ConnectionMode.value == 0) {
				urlPrefix = strings[0];
			} else {
				urlPrefix = strings[4];
			}
			
			this.project = project;
			
			url = urlPrefix + project;
			url += strings[1];
			connection = DriverManager.getConnection(url);
			// With auto-commit off, statements stay in an open transaction until commit or
			// rollback is called on this connection.
			connection.setAutoCommit(false);

			connected = true;
			// Registration happens only after the connection opened and connected was set.
			AppContext2.getInstance().setDatabase(this);
			
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, strings[3],
					strings[2] + project, JOptionPane.ERROR_MESSAGE);
			// Exiting with status 1 means a caller never receives a connector that failed to
			// connect.
			System.exit(1);
		}                                          
    }

    static private final String[]       strings;
    static {
        String[] decoded = new String[5];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");

        strings = decoded;
    }

    // Strings are stored XOR-masked with a rotating five-value key.
    static private String               decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int ix = 0; ix < chars.length; ix++) {
            int key;
            // The key cycles with the position: index 7 gives 7 % 5 = 2, so key 115. XOR undoes
            // itself, so the same loop masks and unmasks.
            switch (ix % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[ix] = (char) (chars[ix] ^ key);
        }
        return new String(chars).intern();
    }

}
