/** The writable connection of the SQL table format (ColumnTypes.createFormat): a JdbcConnector. */
public class AlternateFormatWriter extends JdbcConnector {
	/**
	 * Both arguments go to JdbcConnector unchanged.
	 */
	public AlternateFormatWriter(boolean writable, String project) throws Exception {
		super(writable, project);
	}
}
