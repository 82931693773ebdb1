/*
 * Keeps a grid of sample points over the combined x/y extent of the primary and secondary tables
 * and stores it in a binary file. buildGrid lays out empty entries, and updateNearby adds one row
 * to each entry within the sampling radius of a point. paint draws the non-empty entries and
 * records their screen positions, and selectNearest uses those positions to copy the nearest
 * entry's samples into a DataSet. save and load write and read a header of magic number 34553,
 * version 1000 and entry count, followed by each entry's own data.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class SampleGrid implements Drawable
{
	
	/**
	 * Grid entries in build or load order; save drops those with size below 1 before writing.
	 */
	protected ArrayList<GridData2> entries = new ArrayList<GridData2>();
	protected String filePath;
	public double originX;
	public double originY;
	/**
	 * Screen position of the last entry picked by selectNearest, copied from its capacity and
	 * flags as set by paint.
	 */
	public int screenX;
	public int screenY;
	protected double spacing;
	protected double radius;
	/**
	 * Square of radius, compared with squared distances in updateNearby so that no square root is
	 * needed.
	 */
	protected double radiusSquared;
	public boolean modified = false;
	
	
	// -----------------------------------------------------------------------------------
	
	public SampleGrid(String filePath)
	{
		try
		{
			this.filePath = filePath;
		} catch (Exception e) { ErrorLog.report(e); }
	}
	
	
	// -----------------------------------------------------------------------------------
	
	public void clearBuffers()
	{
		try
		{
			for (GridData2 entry : entries)
			{
				entry.unpackTable();
				if (PolygonShape.loopBreak) break;
			}
			System.gc();
		} catch (Exception e) { ErrorLog.report(e); }
	}
	
	
	// -----------------------------------------------------------------------------------
	
	public void save()
	{
		try
		{
			RandomAccessFile outFile = new RandomAccessFile(filePath, strings[0]);
			
			// remove any empty entries
			
			for (int i=entries.size()-1; i>=0; i--)
			{
				// Walking backwards means removing an entry here does not shift the indices still
				// to be visited.
				GridData2 entry = entries.get(i);
				try { if (entry.size < 1) entries.remove(i); } catch (Exception e) { throw e; }
				if (PolygonShape.loopBreak) break;
			}
			
			// ok, write out the number of entries, and then the entries themselves...
			
			int ch = 34553;
			int version = 1000;
			outFile.writeInt(ch);
			outFile.writeInt(version);
			if (version == 1000)
			{
				// The count is taken after empty entries were removed, so it matches the number of
				// entries written next.
				outFile.writeInt(getEntryCount());
				for (GridData2 entry : entries)
				{
					entry.save(outFile);
					if (PolygonShape.loopBreak) break;
				}
			}
			
			outFile.close();
			
		} catch (Exception e) { ErrorLog.report(e); }
	}
	
	
	// ------------------------------------------------------------------------------------------
	
	public void load()
	{
		try
		{
			// Entries are cleared before the existence check, so a missing file leaves the grid
			// empty rather than keeping the old entries.
			clearEntries();
			if (!FileUtil.exists(filePath)) return;
			RandomAccessFile inFile = new RandomAccessFile(filePath, strings[0]);
			
			int ch = inFile.readInt();
			try {
				// A wrong magic number aborts the load through the outer catch, which reports it;
				// the entries stay empty.
				if (ch != 34553)
					throw new Exception(strings[6]);
			} catch (Exception e) { throw e; }
			
			int version = inFile.readInt();
			// Only version 1000 has a body; any other version leaves the grid empty.
			if (version == 1000)
			{
				int n = inFile.readInt();
				for (int i=0; i<n; i++)
				{
					entries.add(new GridData2(this, inFile));
					if (PolygonShape.loopBreak) break;
				}
			}
			
			inFile.close();
			
		} catch (Exception exception) { ErrorLog.report(exception); }
	}
	
	
	// ------------------------------------------------------------------------------------------
	
	public boolean hasEntries()
	{
		return entries.size() > 0;
	}
	
	
	// ------------------------------------------------------------------------------------------
	
	public int getEntryCount()
	{
		return entries.size();
	}
	
	
	// ------------------------------------------------------------------------------------------
	
	public void clearAndSave()
	{
		try
		{
			clearEntries();
			save();
		} catch (Exception exception) { ErrorLog.report(exception); }
	}
	
	
	// ------------------------------------------------------------------------------------------
	
	public void clearEntries()
	{
		try
		{
			System.out.println(strings[7]);
			entries.clear();
			System.gc();
			System.gc();
			System.gc();
		} catch (Exception exception) { ErrorLog.report(exception); }
	}
	
	
	// ----------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------
	
	/** finds the grid entry nearest to the given screen point and adds its samples to the model as records */
	
	public boolean selectNearest(DataSet model, int ex, int ey)
	{
		try
		{
			// get the closest grid entry
			
			model.setActive(false);
			// The start value bounds the search: an entry at Manhattan distance 1000000 or more
			// from the point is never chosen.
			int closestDistance = 1000000;
			GridData2 closestEntry = null;
			
			for (GridData2 entry : entries)
			{
				// Only entries with more than one sample are candidates, and their capacity and
				// flags hold screen coordinates set by paint, so paint must have run first.
				// Example: point (100,50) and an entry at (110,45) give distance 10 + 5 = 15.
				if (entry.size > 1)
				{
					int distance = Math.abs(ex - entry.capacity)
									+ Math.abs(ey - entry.flags);
					
					if (distance < closestDistance)
					{
						closestDistance = distance;
						closestEntry = entry;
					}
				}
				if (PolygonShape.loopBreak) break;
			}
			
			if (closestEntry == null) return false;
			
			
			// remember the location of the selected grid entry...
			
			originX = closestEntry.originX;
			originY = closestEntry.originY;
			screenX = closestEntry.capacity;
			screenY = closestEntry.flags;
			
			// get the indices of the data fields in the model...
			
			int id = model.getColumns().addField(strings[1], strings[2], DataType.Int);
			// As with id, each addField result is used as the column index for the values set on
			// the records below.
			int labelIndex = model.getColumns().addField(strings[1], strings[4], DataType.Int);
			int weightValue = model.getColumns().addField(strings[1], strings[5], DataType.Float);
			int scaleIndex = model.getColumns().addField(strings[1], strings[3], DataType.Float);
			
			// One record per sample, taken from the entry's parallel ids, labels, weights and
			// scores arrays at the same index.
			for (int i=0; i<closestEntry.size; i++)
			{
				Record record = model.addRecord();
				record.getValues().set(id, closestEntry.ids[i]);
				record.getValues().set(labelIndex, closestEntry.labels[i]);
				record.getValues().set(weightValue, closestEntry.weights[i]);
				record.getValues().set(scaleIndex, closestEntry.scores[i]);
				if (PolygonShape.loopBreak) break;
			}
			
			AppContext2.getInstance().refresh();
			
		} catch (Exception e) { ErrorLog.report(e); return false; }
		
		return true;
	}
	
	
	// ---------------------------------------------------------------------------------------------
	
	public void buildGrid(double sampleDelta, double sampleSize)
	{
		try
		{
			this.radius = sampleSize;
			radiusSquared = sampleSize * sampleSize;
			spacing = sampleDelta;
			
			// Old entries are dropped before the new grid is laid out; min and max come from both
			// tables together, with x and y kept in separate buffers.
			entries.clear();
			CoordBuffer xCoords = new CoordBuffer();
			CoordBuffer yCoords = new CoordBuffer();
			AppContext2.getInstance().getPrimaryTable().collectValues(strings[9], xCoords);
			AppContext2.getInstance().getPrimaryTable().collectValues(strings[8], yCoords);
			AppContext2.getInstance().getSecondaryTable().collectValues(strings[9], xCoords);
			AppContext2.getInstance().getSecondaryTable().collectValues(strings[8], yCoords);
			
			// traverse the region's bounding rect, adding points on
			// increments of the sampling size...
			
			double x, y;
			// Points start half a spacing inside the minimum and stay strictly below the maximum.
			// Example: min 0, max 10, spacing 4 gives x = 2 and 6, since 10 is not below 10.
			for (x=xCoords.getMin()+(0.5 * spacing); x<xCoords.getMax(); x+=spacing)
			{
				for (y=yCoords.getMin()+(0.5 * spacing); y<yCoords.getMax(); y+=spacing)
				{
					GridData2 entry = new GridData2(this, x, y);
					entries.add(entry);
					if (PolygonShape.loopBreak) break;
				}
				if (PolygonShape.loopBreak) break;
			}
		} catch (Exception e) { ErrorLog.report(e); }
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	public void updateNearby(double ox, double oy, int id, int labelIndex, float value, float sample)
	{
		try
		{
			for (GridData2 entry : entries)
			{
				double dx = ox - entry.originX;
				double dy = oy - entry.originY;
				
				double distanceSquared = (dx * dx) + (dy * dy);
				// The comparison is strict, so an entry exactly at the radius gets no row.
				// Example: radius 3 gives 9, and an entry offset by (1,2) has 5 and gets the row.
				if (distanceSquared < radiusSquared)
				{
					int row = entry.table.addRow();
					entry.table.setValue(row, entry.keyColumn, id);
					entry.table.setValue(row, entry.valueColumn, labelIndex);
					entry.table.setValue(row, entry.weightColumn, value);
					entry.table.setValue(row, entry.scaleColumn, sample);
				}
				if (PolygonShape.loopBreak) break;
			}
		} catch (Exception e) { ErrorLog.report(e); }
	}
	
	
	// ------------------------------------------------------------------------------------------------
	
	@Override
	public boolean isSelectable(int layer)
	{
		// Grid points cannot be picked through the drawing layer; selection goes through
		// selectNearest instead.
		return false;
	}
	
	
	// ------------------------------------------------------------------------------------------------

	@Override
	public int getPriority(int layer)
	{
		return 0;
	}
	
	
	// ------------------------------------------------------------------------------------------------
	
	@Override
	public void paint(LinePainter dc, int layer)
	{
		try
		{
			// Draws only when dc.scale is 0; otherwise nothing is drawn and the stored screen
			// positions keep their old values.
			if (dc.scale != 0) return;

			ChartModel2 model = dc.plot;
			Viewport2 viewport = dc.transform;
			Graphics2D g = dc.graphics;
			
			double scaleX = viewport.getScaleX();
			double deltaX = viewport.getOffsetX();
			double scaleY = viewport.getScaleY();
			double deltaY = viewport.getOffsetY();

			int diameter = 13;
			// 13 >> 1 is 6, so each circle is centred on its point to within a pixel.
			int radius = diameter >> 1;
			g.setColor(Color.magenta);
			
			for (GridData2 entry : entries)
			{
				try
				{
					if (entry.size > 0)
					{
						// World to screen is scale times origin plus offset. Example: originX 2,
						// scaleX 10, offset 5 gives x 25, so the circle is drawn from x 19.
						entry.capacity = (int)((entry.originX * scaleX) + deltaX);
						entry.flags = (int)((entry.originY * scaleY) + deltaY);
						g.drawOval(entry.capacity - radius, entry.flags - radius, diameter, diameter);
					}
					
				} catch (Exception e) { throw e; }
				if (PolygonShape.loopBreak) break;
			}
			
		} catch (Exception e) { ErrorLog.report(e); }
	}
	
	
	// ------------------------------------------------------------------------------------------------
	
	@Override
	public void fillData(CoordBuffer xValues, CoordBuffer yValues, int layer)
	{
		try
		{
			for (GridData2 entry : entries)
			{
				try
				{
					// Reports the origins of non-empty entries only, so the plot extent covers the
					// drawn circles.
					if (entry.size > 0)
					{
						xValues.add(entry.originX);
						yValues.add(entry.originY);
					}
					
				} catch (Exception e) { throw e; }
				if (PolygonShape.loopBreak) break;
			}
			
		} catch (Exception e) { ErrorLog.report(e); }
	}
	
	
	// ------------------------------------------------------------------------------------------------
	
	@Override
	public void fillValues(CoordBuffer selectedBuffer, int layer) { }
	
	
	// ------------------------------------------------------------------------------------------------
	
	private static final String[] strings = new String[10];
	static
	{
		strings[ 0]=decode("");
		strings[ 1]=decode("");
		strings[ 2]=decode("");
		strings[ 3]=decode("");
		strings[ 4]=decode("");
		strings[ 5]=decode("");
		strings[ 6]=decode("");
		strings[ 7]=decode("");
		strings[ 8]=decode("");
		strings[ 9]=decode("");
	}
	private static String decode(String s) { char[] buf=s.toCharArray(); for (int i=0; i<buf.length; i++) buf[i]^=(i%5)==0?83:(i%5)==1?6:(i%5)==2?13:(i%5)==3?24:10; return new String(buf).intern(); }

}
