import javax.swing.table.AbstractTableModel;

/** 
* Table-model to show the row labels 
* and one selected column of a DataTable. 
*/
public class ResultTableModel2 extends AbstractTableModel {

	// Internal

	/** displayed data */
	protected DataTable source;

	/** selected column */
	protected int selection=0;

	// Methods

	/** create from table */
	public ResultTableModel2(DataTable source) {
		super();
		try {
			this.source=source;
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	/** get currently shown column */
	public int getSelection() {
		return this.selection;
	}

	/** set currently shown column */
	public void setSelection(int index) {
		try {
			this.selection=index;
			this.fireTableStructureChanged();
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	public void setValueAt(java.lang.Object value,int row,int col) {
	}

	public boolean isCellEditable(int row,int col) {
		return false;
	}

	public String getColumnName(int col) {	
		try {
			if (col==0) {
				return strings[2];
			}
			else if (col==1) {
				return strings[1];
			}
			else {
				return strings[0];
			}
		}
		catch (Exception e) {
			ErrorLog.log(e);	
			return strings[0];
		}
	}

	public int getRowCount() {
		// result
		return this.source==null ? 0 : this.source.getRowCount();
	}

	public int getColumnCount() {
		// result
		return this.source==null ? 0 : 2;
	}

	public Object getValueAt(int row,int col) {
		try {
			if (this.source==null) {
				// empty
				return strings[0];
			}
			else if (this.selection<0 || this.selection>=this.source.columnCount()) {
				// column
				return strings[3];
			}
			else if (row<0 || row>=this.source.getRowCount()) {
				// row
				return strings[4];
			}
			else {
				if (col==0) {
					// row label
					return this.source.getRowLabel(row);
				}
				else {
					// value
					return this.source.getText(row,this.selection,5);
				}
			}
		}
		catch (Exception e) {
			ErrorLog.log(e);	
			return strings[0];
		}
	}

	// Constants

		/** strings used */
		private static final String[] strings;

		static {
		// decode the strings
		int i3=0;
		String[] a1=new String[5]; String s2=""; int n1=-1; while(true) { char[] c1=s2.toCharArray(); int x1=0; if(c1.length>0) do { char c2=c1[x1]; switch(x1%5) { case 0: c2^=0x57; break; case 1: c2^=0x5D; break; case 2: c2^=0x6B; break; case 3: c2^=0x61; break; default: c2^=0x30; } c1[x1]=c2; x1++; } while(x1<c1.length); s2=new String(c1).intern(); switch(n1) { case 0: a1[i3]=s2;i3=2;s2="";n1=1;continue; case 1: a1[i3]=s2;i3=3;s2="";n1=2;continue; case 2: a1[i3]=s2;i3=4;s2="";n1=3;continue; case 3: a1[i3]=s2;break; default: a1[i3]=s2;i3=1;s2="";n1=0;continue; } break; } strings=a1;	}
}
