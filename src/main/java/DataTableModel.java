/*
 * Adapts a DataTable2 to Swing's AbstractTableModel so a JTable can show it, forwarding column
 * names, counts and cell values to the wrapped table. A lookup that throws is logged and answered
 * with errorText, and getRowCount caps how many rows are exposed.
 */
import javax.swing.table.AbstractTableModel;

public class DataTableModel extends AbstractTableModel {

	protected DataTable2 table;
	
	private static final String errorText = "";

    public DataTableModel(DataTable2 table) {

    	this.table= table;
    	
    }

    public String getColumnName(int col) {
    	
    	try {
    		
    		return table.columnName(col);
    		
    	} catch ( Exception e ) {
    		ErrorLog.log(e);
    	}
    	return errorText;
    }

	public int getRowCount() { 

		try {
			
			if ( table == null ) return 0;
			
			// cap the rows so that rows times columns stays below 1e9
			
			int cols=  1 + table.columnCount();
			// With 9 data columns cols is 10, so rows is 1e8, and a table of 2e8 rows exposes only
			// its first 1e8.
			double rows= 1E09 / cols;
			
			return Math.min( table.rowCount(), (int) rows ); 
			
		} catch ( Exception e ) {
		}
		return 0;
	}

	public int getColumnCount() { 
		
		if ( table == null ) return 0;
				
		return table.columnCount(); 
	}

	public Object getValueAt(int row, int column) { 

		try {
			
			return table.get(row, column);
			
		} catch ( Exception e ) {
			ErrorLog.log(e);
		}
		return errorText;
	}
}
