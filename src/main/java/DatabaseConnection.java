import java.sql.ResultSet;
import java.util.ArrayList;

//
//	INFORMATION:
//		This interface can be implemented by the user to build a 
//		database connector
//
public interface DatabaseConnection
{
	//	Connect
	//
	public void setProperty( String name, String value );
	public void setCredentials( String serverName, String userName, String password, String dbName ) ;	
	public boolean isConnected();
	public String getName();
	void setTypedProperty(String name, String value, DataType type);
	double getNumber(String tableName, String columnName);
	DataTable getTable() throws Exception;
	DataTable getCurrentTable() throws Exception;
	Metadata getMetadata(String name);
	void setMetadata(String name, Metadata metadata);

	void insertRow(DataTable table, int row) throws Exception;
	void setIntValue(String tableName, String columnName, int value) throws Exception;
	void setDoubleValue(String tableName, String columnName, double value) throws Exception;
	void setBooleanValue(String tableName, String columnName, boolean value) throws Exception;
	void updateTypedValue(String tableName, String columnName, DataType type) throws Exception;
	void putTypedValue(String tableName, String columnName, DataType type);

	void removeRow(DataTable table) throws Exception;
	void dropTable(String tableName) throws Exception;
	boolean hasColumn(String tableName, String columnName) throws Exception;
	void renameColumn(String oldName, String newName) throws Exception;
	boolean hasTable(String tableName) throws Exception;

	ArrayList<String> listTables() throws Exception;
	ArrayList<String> getColumnNames(String tableName) throws Exception;
	ArrayList<String> listValues(String tableName, String columnName) throws Exception;

	DataTable selectRow(String tableName, String columnName, int id) throws Exception;
	DataTable readRow(String tableName, ResultSet resultSet)  throws Exception;
	void updateRow(DataTable table, String tableName) throws Exception;
	void mapRow(DataTable table, String tableName, ResultSet resultSet) ;
	DataTable query(String tableName, String sql, DefaultStyle style) throws Exception;
	void saveColumn(DataTable table, String columnName) throws Exception;
	void dropColumn(String tableName, String columnName) throws Exception;
	void execute(String sql) throws Exception;
	ArrayList<String> getCombinedColumnNames(String firstTable, String secondTable) throws Exception;
	
	//	countRows
	//
	//	INFORMATION
	//		This method can be used to return the number of rows.
	//		The table name has to be passed as the argument
	//
	//	INPUTS
	//		tableName 	- the name of the table
	//
	//	OUTPUTS
	//		this method will return the number of rows
	//
	public int countRows( String tableName ) throws Exception;

	//	setNumericCell
	//
	//	INFORMATION:
	//		Set the value for the given table and column
	//
	//	INPUTS
	//		tableName			- name of the target table
	//		columnName			- name of the target column (or property set)
	//		id					- the primary key
	//		value				- the value to set
	//
	//	OUTPUTS
	//		May throw an exception
	//
	public void setNumericCell( String tableName, String columnName, int id, double value ) throws Exception;

	//	setIntegerCell
	//
	//	INFORMATION:
	//		Set the value for the given table and column
	//
	//	INPUTS
	//		tableName			- name of the target table
	//		columnName			- name of the target column (or property set)
	//		id					- the primary key
	//		value				- the value to set
	//
	//	OUTPUTS
	//		May throw an exception
	//
	public void setIntegerCell( String tableName, String columnName, int id, int value ) throws Exception;
	
	//	close
	//
    public void close();

}
