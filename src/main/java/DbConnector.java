import java.sql.DriverManager;

import javax.swing.JOptionPane;

/**
 * Opens the JDBC connection for a database location; it becomes the program's connection (AppContext2.getDatabase()).
 * If the connection cannot be made, an error dialog is shown and the program exits.
 */
public class DbConnector extends BaseConnection {

    /**
     * Connects to the database at the given location.
     * @param dbUrl - location and name of the database
     *
     * @throws Exception - declared for callers; connection failures end the program
     */
    public DbConnector(String dbUrl) throws Exception {
        try {
            prefix = strings[2];
            url = dbUrl;
            connectionUrl = prefix + url;
            connectionUrl = connectionUrl + strings[0];
            connection = DriverManager.getConnection(connectionUrl);
            connection.setAutoCommit(false);
            connected = true;
            AppContext2.getInstance().setDatabase(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, strings[1], 
                                          strings[3] + dbUrl, JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    private static final String[] strings;
    static {
        String[] rawStrings = {"", "", "", ""};
        // each character is XOR-ed with a repeating five-value mask
        for (int n = 0; n < rawStrings.length; n++) {
            char[] chars = rawStrings[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            rawStrings[n] = new String(chars).intern();
        }
        strings = rawStrings;
    }
}
