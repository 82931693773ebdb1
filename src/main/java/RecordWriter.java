/**
 * Copies rows from a DataSet into a DataTable, adding each distinct key only once. It gives every
 * output row an id and a key column, and writes the assigned id back into the source row. A key
 * comes straight from a key column, or it is made by numbering each new (x, y) pair in the order
 * first seen. The lookup buffers persist across mapRows calls, so repeated calls keep extending
 * the same table without duplicating keys.
 */
public class RecordWriter 
{
	public DataTable table;
	
    /**
     * Incremented once per new table row. Its starting value is not tied to the table's size.
     */
    public int rowCount = 1000;
    public int idColumn;
    public int keyColumn;

    /**
     * Maps a key to the index of the table row already written for it. This is what stops a key
     * from being added twice.
     */
    protected Buffer<Integer> rowIndexByKey = new Buffer<Integer>();
    protected KeyCache keyCache = new KeyCache(1);

    protected Index pairIndex = new Index();
    protected boolean useDirectKey;
    /**
     * Maps an (x, y) pair to its generated id. nextId starts at 1, so generated ids are 1, 2, 3
     * and so on, in the order pairs first appear.
     */
    protected Buffer<Integer> pairToId = new Buffer<Integer>();
    protected int nextId = 1;

    /**
     * Parallel arrays indexed by copied column: source index, type and destination table column.
     * mapRows grows them to the row set's size plus 10 when they are too small.
     */
    protected int[] targetIndex = new int[60];
    protected int[] sourceColumn = new int[60];
    protected DataType[] sourceTypes = new DataType[60];

    /**
     * When true, every row is copied, whatever its flag column holds.
     */
    public boolean filtered = false;

    private static final String[] strings;

    static {
        // Fills eight slots, one per outer pass. The XOR loop is the same as in the other classes,
        // but uses this class's masks. Step -1 stores slot 0, each case k then stores slot k+1,
        // and case 6 stores slot 7 and publishes the array.
        String[] decoded = new String[8];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int mode;
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int mask;
                        switch (pos % 5) {
                            case 0:
                                mask = 96;
                                break;
                            case 1:
                                mask = 59;
                                break;
                            case 2:
                                mask = 22;
                                break;
                            case 3:
                                mask = 33;
                                break;
                            default:
                                mask = 40;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    mode = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
    }

    public RecordWriter(DataTable tb, boolean useKey)
    {
    	try
    	{
	    	useDirectKey = useKey;

	    	table = tb;
	    	// Adds the two bookkeeping columns once, so every later table row has an id and a key.
	    	// A failure here is only logged, which leaves idColumn and keyColumn at 0.
	    	idColumn = table.addColumn(strings[1], DataType.Int);
	        keyColumn = table.addColumn(strings[6], DataType.Int);
    	}
        catch (Exception ex)
        {
        	ErrorLog.log(ex);
        }
    }

    public void mapRows(DataSet ds)
    {
    	try
    	{
	    	RowSet rows = ds.getColumns();
	    	
	        int xCol = -9999;
	        int yCol = -9999;

	    	// In direct-key mode, a data set without the key column is skipped entirely.
	    	// Otherwise, the x and y columns are located to build pair keys.
	    	if (useDirectKey)
	    	{
	    		if (!rows.contains(strings[6], strings[6])) return;
	    	}
	    	else
	    	{
		        xCol = rows.indexOf(strings[6], strings[0]);
		        yCol = rows.indexOf(strings[6], strings[5]);
	    	}
	    	
	    	rows.indexOf(strings[4], strings[3]);
	    				    	
	        rows.indexOf(strings[4], strings[2]);
	
	        int fltCol = -9999;
	
	        // The flag column is optional. When it is absent, fltCol stays negative and every row
	        // counts as flagged 1.
	        if (ds.getColumns().contains(strings[4], strings[7]))
	        {
	        	fltCol = ds.getColumns().indexOf(strings[4], strings[7]);
	        }
	
	    	// Indices of the key, id and count columns in the source rows. The loop below writes
	    	// into all three.
	    	int keyCol = rows.add(strings[6], strings[6], DataType.Int);
	        int intCol = rows.add(strings[6], strings[1], DataType.Int);
	        int countCol = rows.add(strings[4], strings[1], DataType.Int);


	        try
		    	{
			        if (targetIndex.length < rows.size())
			        {
			        	targetIndex = new int[rows.size() + 10];
			        	sourceColumn = new int[rows.size() + 10];
			        	sourceTypes = new DataType[rows.size() + 10];
			        }
		    	}
		    	catch (Exception ex) {throw ex;}

	        int sourceCount = 0;

	        //collect mapping from ds to this
	        for (int i = 0; i < rows.size(); i++)
	        {
	        	try
	        	{
	        		Cell3 cell = rows.get(i);

	                if (cell.group.equalsIgnoreCase(strings[6]))
	                {
	                	sourceColumn[sourceCount] = cell.index;
	                	sourceTypes[sourceCount] = cell.type;

	                	targetIndex[sourceCount] = table.addColumn(cell.name, cell.type);
		                sourceCount++;
	                }
	        	}
	        	catch (Exception ex) {throw ex;}
	        }

	    	// Any exception in a row is rethrown to the outer handler. Processing then stops at
	    	// that row and the error is logged, while rows already added stay in the table.
	    	for (int r = 0; r < ds.size(); r++)
	    	{
	    		int oldRecId = -9999;
	
	    		ChartRow row = ds.get(r).getRow();

	            try
		    	{
		            int rowId = -9999;
		
		        	if (useDirectKey)
	            	{
		        		rowId = row.getInt(keyCol);
	            	}
		        	else
		        	{
		               	int xValue = row.getInt(xCol);
		                int yValue = row.getInt(yCol);
	
		                int id = -9999;
	
		                // Pairs repeat their first id. For example, pairs (3,4), (5,6), (3,4) get
		                // ids 1, 2, 1, and the third row finds key 1 already present below.
		                if (pairToId.contains(xValue, yValue))
		                {
		                    id = (int)pairToId.get(xValue, yValue);
		                }
		                else
		                {
		                    id = nextId;
		                    pairToId.put(new Integer(id), xValue, yValue);
		                    nextId++;
		                }
		
		                rowId = id;
	
		                row.setInt(keyCol, id);
		        	}
	
		            int flag = 1;
	
		            if (fltCol >= 0)
		            {
		                flag = row.getInt(fltCol);
		            }

		            if (filtered || flag == 1)
		            {
			            if (!this.rowIndexByKey.contains(rowId))
			            {
			            	oldRecId = rowId;

			            	int newRow = table.addRow();
		
			                for (int i = 0; i < sourceCount; i++)
			                {
			                	// Int and Short columns copy as ints, and any other type copies as
			                	// a double.
			                	if (sourceTypes[i] == DataType.Int || sourceTypes[i] == DataType.Short)
			                	{
			                		int iValue = row.getInt(sourceColumn[i]);
			                    	table.setInt(newRow, targetIndex[i], iValue);
			                	}
			                	else
			                	{
			                		double cValue = row.getDouble(sourceColumn[i]);
			                    	table.setDouble(newRow, targetIndex[i], cValue);
			                	}
			                }
		
			                // For a new row, the id column and the key column both receive rowId.
			                table.setInt(newRow, idColumn, oldRecId);
			                table.setInt(newRow, keyColumn, rowId);
			
			                this.rowIndexByKey.put(new Integer(newRow), rowId);
			                rowCount++;
			            }
			            else
			            {
			                // For a repeated key, the id comes from the table row written for its
			                // first occurrence.
			                int recIdx = (int)this.rowIndexByKey.get(rowId);
			                oldRecId = table.getInt(recIdx, idColumn);

			                row.setInt(countCol, oldRecId);
			            }
		            }
		
	                // Rows excluded by the flag still receive a value here. In that case oldRecId
	                // is still -9999.
	                row.setInt(countCol, oldRecId);
	                row.setInt(intCol, oldRecId);
		    	}
		        catch (Exception ex) {throw ex;}
	    	}
    	}
    	catch (Exception ex)
    	{
    		ErrorLog.log(ex);
    	}
    }
}
