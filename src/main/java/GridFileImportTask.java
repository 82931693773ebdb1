import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

//
//	INFORMATION:
//		This class is in charge of importing data from Grid files
//
public class GridFileImportTask extends BaseItem
{

	//	Constants
	//
	private static final String strings3[] = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	//	User variables
	//
	public String layerName = strings3[1];
	public String filePath = "";
	public double offset = 0;

	//	Internal variables
	//
	protected DataSet profile; 	//	Reference to the active profile
	protected int xIndex;		//	Index of the Xcolumn
	protected int yIndex;		//	Index of the Y column
	protected DataTable table;		//	Table with the profiles data
	
	//	Pointers to columns
	//
	protected int keyColumn;
	protected int valueColumn;
	protected int rowColumn;
	protected DataTable2 grid;			
	protected int gridIndex;		//	Index of the layer column in the grid

	//	Initialize
	//
	public GridFileImportTask()
	{
		loaded = true;
		title = strings3[0];
		hidden = false;
		maxLength = 512;
	}

	//	loadMatchingProfile
	//
	protected void loadMatchingProfile( int x, int y ) throws Exception
	{
		int guard=Flags2.state;
		try
		{
			//	Find the appropriate profile
			//
			profile = null;
			AppContext2 context = AppContext2.getInstance();
			for (int row=0;row<table.getRowCount();row++)
			{
				//	Check the coordinates in the table
				//
				int thisX = table.getInt( row, keyColumn );
				int thisY = table.getInt( row, valueColumn );
				if (thisX==y&&thisY==x)
				{
					int index = table.getInt( row, rowColumn );		//	this is the index of the dataset
					profile = new DataSet();
					context.readShot( profile, index, false );
					xIndex = profile.getSchema().findColumn( strings3[2], strings3[4] );
					yIndex = profile.getSchema().findColumn( strings3[2], strings3[3] );
					break;
				}
				if (guard!=0)break;
			}
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}
	}

	
	//	applyValue
	//
	protected void applyValue( int y, float value ) throws Exception
	{
		int guard=Flags2.state;
		try
		{
			//	Apply this value to the first record for the given y
			//
			if (profile==null)return;
			float valueToSet = value + (float)offset;
			for (int row=0;row<profile.getRecordCount();row++)
			{
				int thisY = profile.getRecord( row ).getValues().getInt(xIndex);
				if (thisY==y)
				{
					int writeRow = profile.getRecord( row ).getValues().getInt(yIndex);
					grid.setValue( writeRow, gridIndex, valueToSet );
					break;
				}
				if (guard!=0)break;
			}
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}
	}


	//	accepts
	//
	@Override
	public boolean accepts( ProgressCallback callback )
	{
		int guard=Flags2.state;
		try
		{
			//	Make sure the file exists
			//
			if (!FileUtil.exists(filePath))return false;
			
			//	Open the table
			//
			AppContext2 context = AppContext2.getInstance();
			table = context.getPrimaryTable();
			keyColumn = table.getColumnIndex(strings3[7]);
			valueColumn = table.getColumnIndex(strings3[9]);
			rowColumn = table.getColumnIndex(strings3[5]);
			
			//	Open the grid
			//
			grid = context.getDataSource().getTable();
			gridIndex = grid.addColumn( layerName, DataType.Float );
			
			// Clean the grid
			callback.appendLog(strings3[8]);
			for (int i=0;i<grid.getRowCount();i++)
			{
				grid.setValue( i, gridIndex, -9999.0f );
				if (i%10000==0)
				{
					callback.setProgress( (100.*i)/grid.getRowCount() );
				}
				if (guard!=0)break;
			}
			callback.setProgress(0);

			//	Read the file
			//
			callback.appendLog(strings3[6]);
			BufferedReader reader = new BufferedReader( new FileReader(filePath) );
			String line = reader.readLine();
			int mode = 1;
			int currentX = -9999;
			int currentY = -9999;
			while (line!=null)
			{
				//	Cancelled?
				//
				if (locked)break;
				
				//	Skip these lines
				//
				if (line.startsWith(""))
				{
					line = reader.readLine();
					if (guard!=0)break;
					continue;
				}

				//	Parse the line and process data
				//
				ArrayList<String> c = CsvParser.split( line, ',' );

				if (c.size()<1)
				{
					line = reader.readLine();
					if (guard!=0)break;
					continue;
				}

				if (c.get(0).equalsIgnoreCase(""))
				{
					if (c.size()==2)
					{
						float value = Float.parseFloat( c.get(1) );
						applyValue( mode, value );
					}
					mode++;
				}

				if (c.size()==3)
				{
					if (c.get(0).equalsIgnoreCase(""))
					{
						mode = 1;
						int x = Integer.parseInt( c.get(1) );
						int y = Integer.parseInt( c.get(2) );
						loadMatchingProfile( x, y );
					}
				}

				//	Next line
				//
				line = reader.readLine();
				if (guard!=0)break;
			}
			reader.close();
			grid.save();
			return true;
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			this.comment = e.getMessage();
			dirty = true;
			return false;
		}
	}

	//	onChanged
	//
	@Override
    protected void onChanged()
    {
    }

	//	decode
	//
	private static String decode( String text )
	{
		char chars[] = text.toCharArray();
		for (int i=0;i<chars.length;i++)
		{
			int key;
			switch (i%5)
			{
				case 0: key = 97; break;
				case 1: key = 36; break;
				case 2: key = 124; break;
				case 3: key = 88; break;
				default: key = 92; break;
			}
			chars[i] = (char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
}
