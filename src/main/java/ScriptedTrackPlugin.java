/**
Combines two columns of every record, weighting the first by a percentage
setting, and stores the result in the context's tables.
*/
public class ScriptedTrackPlugin extends DebugFlags3 implements ModelEventListener
{ 
	
	/**
	 * Filled once by the static block; indexes 0 through 7 are read below, with label 0 as the
	 * target column and value key in both update passes and labels 5, 4 and 6 returned as name,
	 * description and unit.
	 */
	private static final String[] labels;
	
	static
	{
		labels = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
	}

	/** Removes the XOR mask from an encoded label. */
	private static String decode(String encoded)
	{
		// Each character is XORed with a key that cycles every five positions, so position 7 uses
		// 7 % 5 = 2 and key 51; the length check keeps the do-while from indexing a zero-length
		// array.
		char[] chars = encoded.toCharArray();
		int i = 0;
		if( chars.length > 0 ) do
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 123; break;
				case 1: key = 19; break;
				case 2: key = 51; break;
				case 3: key = 26; break;
				default: key = 33; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		while( i < chars.length );
		// Interning returns the canonical instance, so equal decoded labels share one String
		// object.
		return new String(chars).intern();
	}

	@Override public String getName() 
	{ 
		return labels [5]; 
	}
	
	@Override public String getDescription() 
	{ 
		return labels [4]; 
	}

	@Override public String getUnit() 
	{ 
		return labels [6]; 
	}

	@Override public boolean isEnabled() 
	{ 
		return true; 
	}

	public ScriptedTrackPlugin() 
	{ 
		super(3000);
		
		try 
		{ 
			AppContext2 g = AppContext2.getInstance();
			
			// Sets both the default and the current value under label 0 to zero; each update pass
			// repeats this before writing.
			g.setDefault (labels [0], 0.0); 
			g.setValue (labels [0], 0.0); 
		}
		catch( Exception x ) { ErrorLog.report (x); }
	}
	
	@Override public void updateTrackGainsPrimary() 
	{
		// The interruption flag is read once, so a change during the loop is not seen; if it was
		// already set on entry, the loop stops after the first record.
		boolean break_ = LoopControl.interrupted;
		
		try 
		{ 
			// An empty data set returns before the context values are reset or any table is
			// touched.
			if( dataSet.size () < 1 ) { return; }
			
			AppContext2 g = AppContext2.getInstance();

			g.setDefault (labels [0], 0.0); 
			g.setValue (labels [0], 0.0);
			
			// Column positions are looked up once per pass from the data set's schema, by the
			// label pairs (2, 1) for the incoming gain and (3, 0) for the base value.
			int fromc0 = dataSet.getSchema ().indexOf (labels [2], labels [1]);
			int topD0 = dataSet.getSchema ().indexOf (labels [3], labels [0]);

			Index topR0 = g.getPrimaryIndex ();

			DataTable topD = g.getPrimaryTable();

			int topC0 = topD.columnIndex (labels [0]);

			// The clamped weight is treated as a percentage; a clamped result of 20 gives a factor
			// of 0.2.
			double topG0 = 0.01* Bounds.clamp (weight, 50.0, 5.0, 100.0); // %
				
			for( int r = 0; r < dataSet.size (); r++ ) 
			{
				Record fromR = dataSet.getRecord (r);
				
				// Maps the record's id to its row in the primary table.
				int topR = topR0.get (fromR.id);
				
				double fromG = fromR.getValues ().getDouble (fromc0);
				
				double topG1 = fromR.getValues ().getDouble (topD0);

				try 
				{ 
					// The bounds are exclusive, so a gain of exactly 3000 or -3000 leaves both the
					// table and the model unchanged for that record.
					if( fromG > -3000 && fromG < 3000 )
					{
						// Calculate the new gain.

						topG1 += fromG * topG0;
											
						// The cell is overwritten with the record's base value plus the weighted
						// gain, not incremented; base 5, gain 10 and factor 0.2 write 7.
						topD.setValue (topR, topC0, topG1); // replace
						
						// The model receives the same value, keyed by record id, so table and
						// model hold equal results.
						getModel().setValue (labels [3], labels [0], fromR.id, topG1); // update model...
					}
				}
				catch( Exception y ) { throw y; }
				
				if( break_ ) { break; } 
			}
		}
		catch( Exception x ) { ErrorLog.report (x); }
	}
	
	/**
	 * Runs the same pass as the primary update, but reads the base value through labels 7 and 0
	 * and writes to the secondary index, the secondary table and the model under label 7.
	 */
	@Override public void updateTrackGainsSecondary() 
	{
		boolean break_ = LoopControl.interrupted;
		
		try 
		{
			if( dataSet.size() < 1 ) { return; }
			
			AppContext2 g = AppContext2.getInstance();

			g.setDefault (labels [0], 0.0);
			
			g.setValue (labels [0], 0.0);
			
			int fromc0 = dataSet.getSchema().indexOf(labels[2], labels[1]);
			
			int topD0 = dataSet.getSchema().indexOf(labels[7], labels[0]);
			
			Index topR0 = g.getSecondaryIndex();
			
			DataTable topD = g.getSecondaryTable();

			int topC0 = topD.columnIndex (labels [0]);

			double topG0 = 0.01 * Bounds.clamp(weight, 50.0, 5.0, 100.0); // %

			for( int r = 0; r < dataSet.size (); r++ ) 
			{
				Record fromR = dataSet.getRecord(r);
				
				int topR = topR0.get (fromR.id);
				
				double fromG = fromR.getValues().getDouble (fromc0);
				
				double topG1 = fromR.getValues().getDouble (topD0);

				try 
				{ 
					if( fromG > -3000 && fromG < 3000 )
					{
						// Calculate the new gain.

						topG1 += fromG*topG0;
						
						topD.setValue (topR, topC0, topG1); // replace
						
						getModel().setValue (labels[7], labels[0], fromR.id, topG1); // update model...
					}
				}
				catch( Exception y ) { throw y; }
				
				if( break_ ) { break; } 
			}
		} 
		catch( Exception x ) { ErrorLog.report (x); }
	}
}
