/*
 * Reads per-time-step binary record files next to a header and two coordinate layers, and turns
 * them into plotted point layers or tabular datasets. open must run first: it loads the header
 * sizes and value range and sets the ready flag that every file method checks. Each data record
 * holds stride 4-byte floats: two leading values, then four layer values. collectPoints and
 * buildPlot only read these files. writeSeries and invalidateSample change slots and rewrite the
 * whole file. When Settings.singlePass is set, every loop in the instance methods stops after its
 * first pass.
 */
import java.awt.Color;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SeriesReader
{
	/**
	 * False until open has read every header value; methods that touch files return early while it
	 * is false.
	 */
	protected boolean ready = false;
	protected String basePath;
	protected DataLayer xRange;
	protected DataLayer yRange;
	protected String filePrefix;
	protected Metadata header = new Metadata();
	protected int rowCount; // Number of rows in dataset
	protected int bandCount; // Number of bands on each position
	/**
	 * A record spans 4 * stride bytes; with stride 8, row 3 starts at byte 96.
	 */
	protected int stride; // Number of binary values in each record
	/**
	 * Range copied onto every spectrum that buildPlot builds.
	 */
	protected float minValue;
	protected float maxValue;

	public boolean isReady()
	{
		return this.ready;
	}

	public void open(String inPath)
	{
		try
		{
			// Cleared first so a failure part way through leaves the reader unusable rather than
			// half-loaded.
			this.ready = false;
			this.basePath = inPath;
			this.filePrefix = this.basePath + "" + strings[6];
			String sourcePath = inPath + "" + strings[5];
			this.xRange = new DataLayer(sourcePath);
			sourcePath = inPath + "" + strings[10];
			this.yRange = new DataLayer(sourcePath);
			sourcePath = inPath + "" + strings[13];
			this.header.load(sourcePath);
			this.maxValue = (float)this.header.getDouble(strings[8]);
			this.minValue = (float)this.header.getDouble(strings[7]);
			this.rowCount = this.header.getInt(strings[12]);
			this.bandCount = this.header.getInt(strings[11]);
			this.stride = this.header.getInt(strings[9]);
			// Reached only after every header value was read without an exception.
			this.ready = true;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Adds one point per row whose value in layer inLayer exceeds 1.0, placed by the y range's
	 * coordinates for this time step. Returns how many were added, or 0 if not ready, the file is
	 * missing or any error occurs.
	 */
	public int collectPoints(int inLayer, DataLayer target, int timeIndex)
	{
		boolean tr = Settings.singlePass;
		int pointCount = 0;
		try
		{
			if(!this.ready)
			{
				return 0;
			}
			String sourcePath = this.filePrefix + "" + Integer.toString(timeIndex) + strings[0];
			if(!FileUtil.exists(sourcePath))
			{
				return 0;
			}
			// The whole file is read at once; e.g. 100 rows with stride 8 need 3200 bytes.
			int bufferSize = this.rowCount * 4 * this.stride;
			ByteBuffer rawData = BufferFactory.allocate(1, bufferSize);
			RandomAccessFile sourceFile = new RandomAccessFile(sourcePath, strings[2]);
			sourceFile.read(rawData.array(), 0, bufferSize);
			sourceFile.close();
			int i = 0;
			while(i < this.rowCount)
			{
				// Layer values start at slot 2; for stride 8, row 3 and layer 1 the float sits at
				// 96 + 12 = 108.
				int address = 4 * i * this.stride + 4 * (2 + inLayer);
				// Row i maps to sample i plus the y range's offset.
				double xCoord = this.yRange.getX(timeIndex, i + this.getOffset());
				double yCoord = this.yRange.getY(timeIndex, i + this.getOffset());
				float coordValue = rawData.getFloat(address);
				try
				{
					// The -9999.0 written by invalidateSample is below this threshold, so
					// invalidated rows are skipped.
					if(coordValue > 1.0f)
					{
						target.addPoint(xCoord, yCoord, coordValue, 1.0f);
						++pointCount;
					}
				}
				catch(Exception pointEx)
				{
					throw pointEx;
				}
				++i;
				if(tr)
				{
					break;
				}
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			return 0;
		}
		return pointCount;
	}

	/**
	 * Collects one layer's points over every time index from first to last inclusive into a new
	 * layer; returns null when no point passed the filter or on error.
	 */
	public DataLayer exportSeries(int layerIndex)
	{
		boolean tr = Settings.singlePass;
		try
		{
			DataLayer layer = AppContext2.getInstance().createLayer();
			layer.beginUpdate();
			int nPoints = 0;
			int i = this.getFirstIndex();
			while(i <= this.getLastIndex())
			{
				nPoints += this.collectPoints(layerIndex, layer, i);
				++i;
				if(tr)
				{
					break;
				}
			}
			if(nPoints < 1)
			{
				return null;
			}
			layer.setPointSize(4);
			layer.endUpdate();
			return layer;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
		return null;
	}

	/**
	 * Adds two leading and four layer columns to the dataset. It then copies each row's four layer
	 * values into slots 2 to 5 of that time step's records and writes the whole buffer back to the
	 * same file. Slots 0, 1 and any past 5 keep the bytes read from disk.
	 */
	public void writeSeries(DataSet inDataset, int timeIndex)
	{
		boolean tr = Settings.singlePass;
		try
		{
			if(!this.ready)
			{
				return;
			}
			String sourcePath = this.filePrefix + "" + Integer.toString(timeIndex) + strings[0];
			if(!FileUtil.exists(sourcePath))
			{
				return;
			}
			int bufferSize = this.rowCount * 4 * this.stride;
			ByteBuffer rawData = BufferFactory.allocate(0, bufferSize);
			RandomAccessFile sourceFile = new RandomAccessFile(sourcePath, strings[2]);
			sourceFile.read(rawData.array(), 0, bufferSize);
			sourceFile.close();
			// Four layer columns follow the two leading ones, matching slots 2 to 5 of each
			// record.
			int ic = 4;
			int[] rps = new int[2 + ic];
			rps[0] = inDataset.getColumns().addColumn(strings[4], strings[1], DataType.Double);
			rps[1] = inDataset.getColumns().addColumn(strings[4], strings[3], DataType.Double);
			int i = 0;
			while(i < ic)
			{
				String colLabel = DefaultStyle.seriesName(i + 1);
				rps[2 + i] = inDataset.getColumns().addColumn(strings[4], colLabel, DataType.Double);
				++i;
				if(tr)
				{
					break;
				}
			}
			int k = 0;
			while(k < this.rowCount)
			{
				// Dataset record k is paired with file record k, so the dataset needs at least
				// rowCount records.
				ChartRow tr2 = inDataset.getRecord(k).getRow();
				int rp = k * 4 * this.stride;
				int j = 2;
				while(j < 2 + ic)
				{
					float prev = tr2.getFloat(rps[j]);
					// Slot j of row k sits at k*4*stride + 4*j; for stride 8, row 2 and j 3 that
					// is 64 + 12 = 76.
					int rp2 = rp + j * 4;
					rawData.putFloat(rp2, prev);
					++j;
					if(tr)
					{
						break;
					}
				}
				++k;
				if(tr)
				{
					break;
				}
			}
			sourceFile = new RandomAccessFile(sourcePath, strings[2]);
			sourceFile.write(rawData.array(), 0, bufferSize);
			sourceFile.close();
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Averages absolute values, e.g. {-2, 4} gives 3; an empty array gives 0/0, which is NaN for
	 * floats rather than an exception.
	 */
	public float meanAbs(float[] values)
	{
		boolean tr = Settings.singlePass;
		try
		{
			float sum = 0.0f;
			int i = 0;
			while(i < values.length)
			{
				sum += Math.abs(values[i]);
				++i;
				if(tr)
				{
					break;
				}
			}
			sum /= (float)values.length;
			return sum;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
		return 0.0f;
	}

	/**
	 * Clears one layer across every time index from first to last inclusive.
	 */
	public void invalidate(int layerIndex)
	{
		boolean tr = Settings.singlePass;
		try
		{
			int i = this.getFirstIndex();
			while(i <= this.getLastIndex())
			{
				this.invalidateSample(layerIndex, i);
				++i;
				if(tr)
				{
					break;
				}
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Overwrites layer inLayer in every record of one time step with -9999.0 and writes the file
	 * back; does nothing when not ready or the file is missing.
	 */
	public void invalidateSample(int inLayer, int timeIndex)
	{
		boolean tr = Settings.singlePass;
		try
		{
			if(!this.ready)
			{
				return;
			}
			String sourcePath = this.filePrefix + "" + Integer.toString(timeIndex) + strings[0];
			if(!FileUtil.exists(sourcePath))
			{
				return;
			}
			int bufferSize = this.rowCount * 4 * this.stride;
			ByteBuffer rawData = BufferFactory.allocate(1, bufferSize);
			RandomAccessFile sourceFile = new RandomAccessFile(sourcePath, strings[2]);
			sourceFile.read(rawData.array(), 0, bufferSize);
			sourceFile.close();
			int i = 0;
			while(i < this.rowCount)
			{
				int rp = 4 * i * this.stride;
				int j = 2 + inLayer;
				rp += 4 * j;
				float prev = -9999.0f;
				rawData.putFloat(rp, prev);
				++i;
				if(tr)
				{
					break;
				}
			}
			sourceFile = new RandomAccessFile(sourcePath, strings[2]);
			sourceFile.write(rawData.array(), 0, bufferSize);
			sourceFile.close();
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Builds a table for one time step with time index, sample number, coordinates and the six
	 * record values per row. Each row also gets a spectrum of bandCount values from a second file.
	 * Returns an empty dataset when not ready or either file is missing, and null on error.
	 */
	public DataSet buildPlot(int timeIndex)
	{
		boolean tr = Settings.singlePass;
		try
		{
			DataSet outDataset = new DataSet();
			if(!this.ready)
			{
				return outDataset;
			}
			String headerPath = this.filePrefix + "" + Integer.toString(timeIndex) + strings[16];
			String dataPath = this.filePrefix + "" + Integer.toString(timeIndex) + strings[0];
			if(!FileUtil.exists(headerPath))
			{
				return outDataset;
			}
			if(!FileUtil.exists(dataPath))
			{
				return outDataset;
			}
			// The second file packs bandCount floats per row; e.g. 5 bands make 20 bytes per row.
			int headerBufferSize = this.rowCount * 4 * this.bandCount;
			int dataBufferSize = this.rowCount * 4 * this.stride;
			ByteBuffer headerData = BufferFactory.allocate(0, headerBufferSize);
			ByteBuffer dataData = BufferFactory.allocate(1, dataBufferSize);
			RandomAccessFile headerFile = new RandomAccessFile(headerPath, strings[2]);
			headerFile.read(headerData.array(), 0, headerBufferSize);
			headerFile.close();
			RandomAccessFile sourceFile = new RandomAccessFile(dataPath, strings[2]);
			sourceFile.read(dataData.array(), 0, dataBufferSize);
			sourceFile.close();
			float[] speed = new float[this.bandCount];
			int iTimeIx = outDataset.getColumns().addColumn(strings[4], strings[18], DataType.Int);
			int iSampIx = outDataset.getColumns().addColumn(strings[4], strings[15], DataType.Int);
			int iCoordX = outDataset.getColumns().addColumn(strings[4], strings[14], DataType.Double);
			int iCoordY = outDataset.getColumns().addColumn(strings[4], strings[17], DataType.Double);
			int ic = 4;
			int[] rps = new int[2 + ic];
			rps[0] = outDataset.getColumns().addColumn(strings[4], strings[1], DataType.Double);
			rps[1] = outDataset.getColumns().addColumn(strings[4], strings[3], DataType.Double);
			int i = 0;
			while(i < ic)
			{
				String colLabel = DefaultStyle.seriesName(i + 1);
				rps[2 + i] = outDataset.getColumns().addColumn(strings[4], colLabel, DataType.Double);
				++i;
				if(tr)
				{
					break;
				}
			}
			float minZ = Float.MAX_VALUE;
			float maxZ = Float.MIN_VALUE;
			int k = 0;
			while(k < this.rowCount)
			{
				Record record = outDataset.addRecord();
				ChartRow row = record.getRow();
				row.setInt(iTimeIx, timeIndex);
				// Sample numbers add the y range's offset; with offset 10, row 0 is sample 10.
				row.setInt(iSampIx, k + this.getOffset());
				double coordX = this.yRange.getX(timeIndex, k + this.getOffset());
				double coordY = this.yRange.getY(timeIndex, k + this.getOffset());
				row.setDouble(iCoordX, coordX);
				row.setDouble(iCoordY, coordY);
				int rp = k * 4 * this.bandCount;
				int j = 0;
				while(j < this.bandCount)
				{
					float prev = headerData.getFloat(rp);
					rp += 4;
					speed[j] = prev;
					++j;
					if(tr)
					{
						break;
					}
				}
				rp = k * 4 * this.stride;
				j = 0;
				while(j < 2 + ic)
				{
					float prev = dataData.getFloat(rp);
					rp += 4;
					row.setDouble(rps[j], (double)prev);
					++j;
					if(tr)
					{
						break;
					}
				}
				// The row's mean absolute band value folds into the running minimum and maximum.
				float v = this.meanAbs(speed);
				minZ = Math.min(minZ, v);
				maxZ = Math.max(maxZ, v);
				record.getSpectrum().setValues(speed, this.bandCount);
				record.getSpectrum().setMax(this.maxValue);
				record.getSpectrum().setMin(this.minValue);
				++k;
				if(tr)
				{
					break;
				}
			}
			// One style entry per layer column, keyed by the same series names used for the
			// columns.
			outDataset.getStyle().addEntry(DefaultStyle.seriesName(1), Color.black, 5, Symbol.FilledSquare);
			outDataset.getStyle().addEntry(DefaultStyle.seriesName(2), Color.magenta, 5, Symbol.FilledSquare);
			outDataset.getStyle().addEntry(DefaultStyle.seriesName(3), Color.cyan, 5, Symbol.FilledSquare);
			outDataset.getStyle().addEntry(DefaultStyle.seriesName(4), Color.black, 5, Symbol.FilledSquare);
			return outDataset;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
		return null;
	}

	/**
	 * Offset and time range come from the y range, so these throw NullPointerException before open
	 * has created it.
	 */
	public int getOffset()
	{
		return this.yRange.getOffset();
	}

	public int getFirstIndex()
	{
		return this.yRange.getFirstIndex();
	}

	public int getLastIndex()
	{
		return this.yRange.getLastIndex();
	}

	public DataLayer getYRange()
	{
		return this.yRange;
	}

	/**
	 * Constant table filled by the static block below and read by fixed positions in the methods
	 * above.
	 */
	private static final String[] strings = new String[19];

	// Encoded constants, decoded once when the class is loaded
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		// Each character is XORed with one of five keys chosen by its position modulo 5, and the
		// result is interned.
		for(int index = 0; index < encoded.length; ++index)
		{
			char[] chars = encoded[index].toCharArray();
			for(int pos = 0; pos < chars.length; ++pos)
			{
				int key;
				switch(pos % 5)
				{
					case 0:
						key = 35;
						break;
					case 1:
						key = 36;
						break;
					case 2:
						key = 11;
						break;
					case 3:
						key = 100;
						break;
					default:
						key = 37;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}
}
