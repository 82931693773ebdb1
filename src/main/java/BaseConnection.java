import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A DatabaseConnection over JDBC. The subclasses (DbConnector, JdbcConnector) open the connection
 * for their format; this class reads tables and query results into DataTables and writes values,
 * columns and rows back, committing each change. Values go into new SQL as parameters; names of
 * tables and columns go in as written. Rows of a table are told apart by the database's row id
 * (the _ROWID_ of H2): a column written back from a DataTable goes to the rows in row-id order,
 * the order in which a table is read.
 */
public class BaseConnection implements DatabaseConnection {
	protected String prefix = "";
	protected String url = "";
	protected String connectionUrl = "";
	protected String urlPrefix = "";
	protected String project = "";
	protected Connection connection;
	protected boolean connected;
	protected HashMap<String, Object> properties = new HashMap<String, Object>();
	protected HashMap<String, Metadata> metadata = new HashMap<String, Metadata>();
	/** the table read last, and its name (the current table) */
	protected DataTable table;
	protected String tableName = "";

	public BaseConnection() {
	}

	/** Opens the database at the JDBC url; changes are held until each operation commits them. */
	protected BaseConnection(String url) throws Exception {
		this.url = url;
		connection = DriverManager.getConnection(url);
		// Auto-commit is off, so each operation commits itself and a failed batch write can be
		// rolled back as a whole.
		connection.setAutoCommit(false);
		connected = true;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public void setCredentials(String serverName, String userName, String password, String dbName) {
		properties.put("serverName", serverName);
		properties.put("user", userName);
		properties.put("password", password);
		properties.put("dbName", dbName);
	}

	public boolean isConnected() {
		return connected;
	}

	public String getName() {
		return url;
	}

	/** Keeps the property converted to the type. */
	public void setTypedProperty(String name, String value, DataType type) {
		properties.put(name, type.convert(value));
	}

	/** The value of the column in the first row of the table (NaN when there is none). */
	public double getNumber(String tableName, String columnName) {
		try {
			// Table and column names go into the SQL as written; only values are passed as
			// parameters.
			DataTable t = query(tableName, "SELECT " + columnName + " FROM " + tableName, DefaultStyle.DEFAULT);
			return t.getRowCount() > 0 ? t.getDouble(0, 0) : Double.NaN;
		} catch (Exception e) {
			ErrorLog.log(e);
			return Double.NaN;
		}
	}

	public DataTable getTable() throws Exception {
		return table;
	}

	/** The current table read again in full. */
	public DataTable getCurrentTable() throws Exception {
		return query(tableName, "SELECT * FROM " + tableName, DefaultStyle.DEFAULT);
	}

	public Metadata getMetadata(String name) {
		return metadata.get(name);
	}

	public void setMetadata(String name, Metadata metadata) {
		this.metadata.put(name, metadata);
	}

	/** Appends the rows of the table from the given row on to the database table of its name (made if missing). */
	public void insertRow(DataTable table, int row) throws Exception {
		String name = table.getName();
		int n = table.columnCount();
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (int c = 0; c < n; c++) {
			columns.append(c > 0 ? ", " : "").append(table.columnName(c)).append(' ').append(typeName(table.getColumnType(c)));
			marks.append(c > 0 ? ", ?" : "?");
		}
		// The table is made only when missing. An existing table must already have columns of
		// these names.
		if (!hasTable(name)) update("CREATE TABLE " + name + " (" + columns + ")");
		StringBuilder names = new StringBuilder();
		for (int c = 0; c < n; c++) names.append(c > 0 ? ", " : "").append(table.columnName(c));
		PreparedStatement ps = connection.prepareStatement("INSERT INTO " + name + " (" + names + ") VALUES (" + marks + ")");
		try {
			// Rows before "row" are skipped. A start past the end writes nothing but still
			// commits.
			for (int r = row; r < table.getRowCount(); r++) {
				for (int c = 0; c < n; c++) setParameter(ps, c + 1, table, r, c);
				ps.addBatch();
			}
			ps.executeBatch();
		} catch (Exception e) {
			// A failed batch is rolled back so none of its rows stay, and the error passes on. The
			// commit below runs only on success.
			connection.rollback();
			throw e;
		} finally {
			ps.close();
		}
		connection.commit();
	}

	public void setIntValue(String tableName, String columnName, int value) throws Exception {
		// There is no WHERE clause, so every row of the table gets the value.
		update("UPDATE " + tableName + " SET " + columnName + " = ?", value);
	}

	public void setDoubleValue(String tableName, String columnName, double value) throws Exception {
		update("UPDATE " + tableName + " SET " + columnName + " = ?", value);
	}

	public void setBooleanValue(String tableName, String columnName, boolean value) throws Exception {
		update("UPDATE " + tableName + " SET " + columnName + " = ?", value);
	}

	/** Gives the column the type; its values are converted. */
	public void updateTypedValue(String tableName, String columnName, DataType type) throws Exception {
		update("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " SET DATA TYPE " + typeName(type));
	}

	/** Adds a column of the type to the table unless it has one of that name. */
	public void putTypedValue(String tableName, String columnName, DataType type) {
		try {
			if (!hasColumn(tableName, columnName))
				update("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + typeName(type));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Empties the database table of the table's name, if there is one. */
	public void removeRow(DataTable table) throws Exception {
		// Deletes every row of the database table. The table itself stays.
		if (hasTable(table.getName())) update("DELETE FROM " + table.getName());
	}

	public void dropTable(String tableName) throws Exception {
		update("DROP TABLE " + tableName);
	}

	public boolean hasColumn(String tableName, String columnName) throws Exception {
		for (String name : getColumnNames(tableName)) {
			if (name.equalsIgnoreCase(columnName)) return true;
		}
		return false;
	}

	/** Renames a column of the current table. */
	public void renameColumn(String oldName, String newName) throws Exception {
		update("ALTER TABLE " + tableName + " RENAME COLUMN " + oldName + " TO " + newName);
	}

	public boolean hasTable(String tableName) throws Exception {
		for (String name : listTables()) {
			if (name.equalsIgnoreCase(tableName)) return true;
		}
		return false;
	}

	/** The tables of the connection's schema. */
	public ArrayList<String> listTables() throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		// Only the connection's current schema is listed. The "%" pattern matches every table
		// name.
		ResultSet rs = connection.getMetaData().getTables(null, connection.getSchema(), "%", null);
		try {
			while (rs.next()) names.add(rs.getString("TABLE_NAME"));
		} finally {
			rs.close();
		}
		return names;
	}

	public ArrayList<String> getColumnNames(String tableName) throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		Statement st = connection.createStatement();
		try {
			// WHERE 1 = 0 returns no rows, so only the result's metadata is read.
			ResultSetMetaData md = st.executeQuery("SELECT * FROM " + tableName + " WHERE 1 = 0").getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) names.add(md.getColumnLabel(i));
		} finally {
			st.close();
		}
		return names;
	}

	/** The columns both tables have. */
	public ArrayList<String> getCombinedColumnNames(String firstTable, String secondTable) throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		for (String name : getColumnNames(firstTable)) {
			if (hasColumn(secondTable, name)) names.add(name);
		}
		return names;
	}

	/** The distinct values of the column, as text. */
	public ArrayList<String> listValues(String tableName, String columnName) throws Exception {
		DataTable t = query(tableName, "SELECT DISTINCT " + columnName + " FROM " + tableName, DefaultStyle.DEFAULT);
		ArrayList<String> values = new ArrayList<String>();
		for (int r = 0; r < t.getRowCount(); r++) values.add(t.getText(r, 0));
		return values;
	}

	/** The rows of the table whose column holds the id. */
	public DataTable selectRow(String tableName, String columnName, int id) throws Exception {
		PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + tableName + " WHERE " + columnName + " = ?");
		try {
			ps.setInt(1, id);
			return readRow(tableName, ps.executeQuery());
		} finally {
			ps.close();
		}
	}

	/** Reads the rows of the result into a new table of the given name, which becomes the current table. */
	public DataTable readRow(String tableName, ResultSet resultSet) throws Exception {
		DataTable result = new DataTable();
		result.setName(tableName);
		ResultSetMetaData md = resultSet.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++)
			result.addColumn(md.getColumnLabel(i), ColumnTypes.typeFromCode(md.getColumnType(i)));
		while (resultSet.next()) mapRow(result, tableName, resultSet);
		resultSet.close();
		// Every read replaces the current table and its name, including the ones done by
		// getNumber, countRows and listValues.
		table = result;
		this.tableName = tableName;
		return result;
	}

	/** Writes every column of the table to the database table's rows. */
	public void updateRow(DataTable table, String tableName) throws Exception {
		int[] columns = new int[table.columnCount()];
		for (int c = 0; c < columns.length; c++) columns[c] = c;
		writeColumns(table, tableName, columns);
	}

	/** Appends the result's current row to the table. */
	public void mapRow(DataTable table, String tableName, ResultSet resultSet) {
		try {
			int row = table.addRow();
			for (int c = 0; c < table.columnCount(); c++) table.setValue(row, c, resultSet.getObject(c + 1));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Runs the query and returns its rows as a table of the given name. */
	public DataTable query(String tableName, String sql, DefaultStyle style) throws Exception {
		Statement st = connection.createStatement();
		try {
			return readRow(tableName, st.executeQuery(sql));
		} finally {
			st.close();
		}
	}

	/** Writes one column of the table to the database table of its name (the column is added if missing). */
	public void saveColumn(DataTable table, String columnName) throws Exception {
		writeColumns(table, table.getName(), new int[] { table.getColumnIndex(columnName) });
	}

	public void dropColumn(String tableName, String columnName) throws Exception {
		update("ALTER TABLE " + tableName + " DROP COLUMN " + columnName);
	}

	public void execute(String sql) throws Exception {
		update(sql);
	}

	public int countRows(String tableName) throws Exception {
		// COUNT(*) comes back as one row and one column. The cast to int assumes the count fits.
		return (int) query(tableName, "SELECT COUNT(*) FROM " + tableName, DefaultStyle.DEFAULT).getDouble(0, 0);
	}

	public void setNumericCell(String tableName, String columnName, int id, double value) throws Exception {
		// id is matched against the database row id, not against a column of the table.
		update("UPDATE " + tableName + " SET " + columnName + " = ? WHERE _ROWID_ = ?", value, id);
	}

	public void setIntegerCell(String tableName, String columnName, int id, int value) throws Exception {
		update("UPDATE " + tableName + " SET " + columnName + " = ? WHERE _ROWID_ = ?", value, id);
	}

	public void close() {
		try {
			connected = false;
			// connected is cleared first, so the connection counts as closed even when close()
			// fails.
			if (connection != null) connection.close();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Runs a statement with the values as its parameters and commits it. */
	protected void update(String sql, Object... values) throws Exception {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
			ps.execute();
		} finally {
			ps.close();
		}
		// The commit runs only when the statement succeeded. A failing statement throws before it.
		connection.commit();
	}

	/** Writes the columns of the table, row by row in row-id order, into the database table. */
	protected void writeColumns(DataTable table, String tableName, int[] columns) throws Exception {
		StringBuilder sql = new StringBuilder("UPDATE " + tableName + " SET ");
		for (int i = 0; i < columns.length; i++) {
			// A missing column is added first so the UPDATE can set it. Failures there are only
			// logged, and the UPDATE then fails.
			putTypedValue(tableName, table.columnName(columns[i]), table.getColumnType(columns[i]));
			sql.append(i > 0 ? ", " : "").append(table.columnName(columns[i])).append(" = ?");
		}
		sql.append(" WHERE _ROWID_ = ?");
		ArrayList<Long> ids = new ArrayList<Long>();
		Statement st = connection.createStatement();
		try {
			// Row ids are read in ascending order, the order in which a table is read, so row r of
			// the DataTable goes to the r-th database row.
			ResultSet rs = st.executeQuery("SELECT _ROWID_ FROM " + tableName + " ORDER BY _ROWID_");
			while (rs.next()) ids.add(rs.getLong(1));
		} finally {
			st.close();
		}
		PreparedStatement ps = connection.prepareStatement(sql.toString());
		try {
			// Only as many rows as both sides have are written. Extra DataTable rows are not
			// inserted, and extra database rows keep their values. Example: 10 ids and 12 rows
			// write 10.
			for (int r = 0; r < Math.min(ids.size(), table.getRowCount()); r++) {
				for (int i = 0; i < columns.length; i++) setParameter(ps, i + 1, table, r, columns[i]);
				// The row id takes the last parameter, after one per written column.
				ps.setLong(columns.length + 1, ids.get(r));
				ps.addBatch();
			}
			ps.executeBatch();
		} catch (Exception e) {
			connection.rollback();
			throw e;
		} finally {
			ps.close();
		}
		connection.commit();
	}

	/** Sets a parameter to a cell's value, or to NULL when the cell is missing. */
	protected void setParameter(PreparedStatement ps, int index, DataTable table, int row, int column) throws Exception {
		Object value = table.get(row, column);
		// setNull needs a SQL type code, which is taken from the column's data type.
		if (value == null) ps.setNull(index, ColumnTypes.typeCode(table.getColumnType(column)));
		else ps.setObject(index, value);
	}

	/** The SQL name of the column type for a data type. */
	protected static String typeName(DataType type) throws Exception {
		// JDBCType.valueOf throws IllegalArgumentException for a type code it does not know.
		return JDBCType.valueOf(ColumnTypes.typeCode(type)).getName();
	}
}
