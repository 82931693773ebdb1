/*
 * Writes a space-separated text export to path. For each primary-table row whose flag column is
 * false, it reads that row's shot into a reused DataSet, can rewrite one column with rate-derived
 * values, then writes one header line for the row and one line per record. The static strings
 * table supplies the column names, line prefixes and title. accepts drives the pass and reports
 * progress through the callback. applyRates shares the primary and secondary Results objects
 * across calls and sets their mode and rates again on each call.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class ExportTask extends BaseItem {

	public String path;
	
	public boolean	withRates= false;
	public double rateA= 3000, rateB= 6000, rateC= 8000;
	public double offset= 0, depth= -600;
	
	protected Results primary= new Results(), secondary= new Results();	
			
	public ExportTask() {
		super();
		boolean cancelled= CsvExporter2.cancelled;

		title= strings[17];
		loaded= true;
		hidden= false;
		maxLength= 512;

		// When AppContext2.flipped is set, the shared CsvExporter2.cancelled flag is set to the
		// opposite of the value read on entry.
		if ( AppContext2.flipped )
			CsvExporter2.cancelled= !cancelled;
	}

	@Override
	protected void onChanged() {
		
	}

	/**
	 * Sets the quantity column of every record to the smallest of three estimates. Each estimate
	 * divides the record's value by one of the three rates, and the second and third add the
	 * Results evaluations for the two offset columns.
	 */
	protected void applyRates( DataSet dataSet ) {
		boolean cancelled= CsvExporter2.cancelled;
		try {
		
		primary.mode= 2;
		primary.rates[0]= rateA;
		primary.rates[1]= rateB;
		primary.rates[2]= rateC;
		secondary.mode= 2;
		secondary.rates[0]= rateA;
		secondary.rates[1]= rateB;
		secondary.rates[2]= rateC;
		
		// Only the results of the assignments are used in the loop.
		dataSet.getSchema().columnIndex( strings[1], strings[4] );
		int ac= dataSet.getSchema().columnIndex( strings[1], strings[2] );
		dataSet.getSchema().columnIndex( strings[3], strings[4] );
		int bc= dataSet.getSchema().columnIndex( strings[3], strings[2] );
		int qc= dataSet.getSchema().columnIndex( strings[5], strings[0] );
		int pc= dataSet.getSchema().columnIndex( strings[5], strings[6] );
		
		for( int r= 0; r < dataSet.size(); r++ ) {
			
			ChartRow row= dataSet.get(r).getRow();

			float p= (float) row.getDouble(pc); 
			
			// The first input is the column value measured from offset, and the second is the
			// fixed span from depth to offset, which is the same for every record.
			primary.inputs[0]= row.getDouble(bc)  - offset;
			primary.inputs[1]= offset - depth;
			
			float pfa= (float) primary.evaluate(1);
			float pfb= (float) primary.evaluate(2);

			secondary.inputs[0]= row.getDouble(ac) - offset;
			secondary.inputs[1]= offset - depth;
			
			float sfa= (float) secondary.evaluate(1);
			float sfb= (float) secondary.evaluate(2);

			// With p = 30 and rateA = 3000, a = 10; b and c are built the same way plus the
			// evaluated terms, and q keeps whichever is least.
			float a= 1000f * p / (float) rateA; 
			float b= 1000f * p / (float) rateB + pfa + sfa;
			float c= 1000f * p / (float) rateC + pfb + sfb;
			
			float q= Math.min( Math.min( a, b ), c );  
			
			row.set( qc, q );
			
			if ( cancelled )
				break;
		}

		} catch ( Exception e ) {
			ErrorLog.log(e);
		}

	}
	
	@Override
	public boolean accepts( ProgressCallback cb ) {
		// The flag is read once here, so a change made during the export is not seen.
		boolean cancelled= CsvExporter2.cancelled;
		
		try {
			
			ConfigReader.load( strings[13], strings[5] );
			
			AppContext2 context= AppContext2.getInstance();
			
			DataTable table= context.getPrimaryTable();
			
			int jc= table.columnIndex( strings[15] );
			int lc= table.columnIndex( strings[4] );
			
			int xc= table.columnIndex( strings[14] );
			int yc= table.columnIndex( strings[12] );
			int zc= table.columnIndex( strings[2] );

			// -9999 marks an optional column the table lacks; the writes below test for a negative
			// index.
			int a= -9999, b= -9999;
			
			if ( table.hasColumn( strings[16] ) )
				a= table.columnIndex( strings[16] );
			if ( table.hasColumn( strings[7] ) )
				b= table.columnIndex( strings[7] );
			
			double x= 0, y= 0;

			DataSet dataSet= new DataSet();
			
			BufferedWriter out= new BufferedWriter( new FileWriter( path ) );

			for( int r= 0; r < table.rowCount(); r++ ) {
				
				if ( !table.getBoolean( r, lc ) ) {
					
					int j= table.getInt( r, jc );
					
					try {
					
						// One DataSet is reused for all rows, so it is cleared before each shot is
						// read into it.
						dataSet.clear(false);
						context.readShot(dataSet,j,false);
						
						if ( withRates )
							applyRates(dataSet);
						
					} catch ( Exception e ) {
						throw e;
					}
					
					
					try {
					
						out.write( strings[8] );
						out.write( Integer.toString( j ) + " " );
						out.write( table.getText( r, xc ) + " " );
						out.write( table.getText( r, yc ) + " " );
						out.write( table.getText( r, zc ) + " " );
						
					
						try {
							if ( a >= 0 )
								out.write( table.getText( r, a ) + " " );
							// When the column is absent, or the pass is cancelled, the strings[11]
							// text is written instead, and after the value when both apply.
							if ( a < 0 || cancelled )
								out.write( strings[11] );
						} catch ( Exception e ) {
							throw e;
						}
	
						try {
							if ( b >= 0 )
								out.write( table.getText( r, b ) + " " );
							if ( b < 0 || cancelled )
								out.write( strings[11] );
						} catch ( Exception e ) {
							throw e;
						}
			
						out.newLine();
						
					
	
						dataSet.getSchema().columnIndex( strings[1], strings[4] );
						int dc= dataSet.getSchema().columnIndex( strings[1], strings[10] );
						int ec= dataSet.getSchema().columnIndex( strings[1], strings[14] );
						int fc= dataSet.getSchema().columnIndex( strings[1], strings[12] );
						int gc= dataSet.getSchema().columnIndex( strings[1], strings[2] );	
						int hc= dataSet.getSchema().columnIndex( strings[5], strings[0] );
							
						// Each record line holds an integer value followed by four text columns,
						// all taken from the shot's own schema.
						for( int ix= 0; ix < dataSet.size(); ix++ ) {
							Record rc= dataSet.get(ix);
							
							out.write(strings[9]);
							
							int t= rc.getRow().getInt( dc );
							out.write( Integer.toString( t ) + " " );
							out.write( rc.getRow().getText( ec ) + " " );
							out.write( rc.getRow().getText( fc ) + " " );
							out.write( rc.getRow().getText( gc ) + " " );
							out.write( rc.getRow().getText( hc ) + " " );
							out.newLine();
						
							if ( cancelled ) break;
						}
						
					} catch ( Exception e ) {
						throw e;
					}

					
					
				}
				
				
				// Progress is computed before r advances, so for 200 rows the call at r = 50
				// reports 25.0 and the last call stays below 100.
				cb.setProgress( (double) 100 * (double) r / (double) table.rowCount() );
		
				// Setting r to 100000000 makes the loop test fail for any table with fewer rows,
				// which ends the pass.
				if (	 locked ) r= 100000000;
				if ( cancelled ) break;
				
			}

			out.close();
				
			return true;
			
		} catch ( Exception e ) {
			// On any failure the message is stored in comment, the task is marked dirty and false
			// is returned; true is returned only after the writer has been closed.
			ErrorLog.log(e);
			comment= e.getMessage();
			dirty= true;
		}
		
		return false;
	}
	
	// string literals are stored XOR-encoded
	private static final String[] strings;
	static {
		String[] encoded= {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		strings= new String[encoded.length];
		for ( int n= 0; n < encoded.length; n++ )
			strings[n]= decode( encoded[n] );
	}

	/**
	 * Each character is XORed with one of five keys, picked by its position modulo five, and the
	 * result is interned.
	 */
	private static String decode( String s ) {
		char[] chars= s.toCharArray();
		for ( int n= 0; n < chars.length; n++ ) {
			int key;
			switch ( n % 5 ) {
				case 0:
					key= 92;
					break;
				case 1:
					key= 59;
					break;
				case 2:
					key= 27;
					break;
				case 3:
					key= 2;
					break;
				default:
					key= 6;
					break;
			}
			chars[n]= (char) ( chars[n] ^ key );
		}
		return new String( chars ).intern();
	}
}
