/** The writable connection of the default database format (ColumnTypes.createFormat): a DbConnector. */
public class BinaryFormatWriter extends DbConnector {
	public BinaryFormatWriter(String dbUrl) throws Exception {
		// The connection is opened entirely by DbConnector; nothing is added here.
		super(dbUrl);
	}
}
