/*
 * Builds and reads a transect: a straight line of evenly spaced map points between two positions.
 * Each point is backed by its own binary file, which holds a fixed header followed by fixed-size
 * sample records. The first constructor lays out the points and writes header-only point files.
 * collectSamples then queues the DataSet records that lie within the radius of a point,
 * flushPending appends queued records to the point files, and saveHeader writes the record counts
 * and a summary header file. The second constructor reloads that summary, after which readRecord
 * decodes one point's file back into a DataSet.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class TransectProfile
{

  public void setSurface(Settings settings)
  {
    this.surface = settings;
  }
  
  public int getVersion()
  {
    return this.version;
  }
  
  /**
   * Returns true when no session is open, when the value differs from the session's value by more
   * than 0.01, or when any exception occurs; for example, a session value of 2.000 against 2.005
   * gives false.
   */
  public boolean isDifferentFrom(double value)
  {
    try
    {
      if (!this.session.isOpen()) {
        return true;
      }
      if (Math.abs(value - this.session.getValue()) > 0.01D) {
        return true;
      }
      return false;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
    return true;
  }
  
  public Session getSession()
  {
    return this.session;
  }
  
  /**
   * Reads each point with its raw bytes kept, runs it through AppContext2 processing and appends
   * it to a session sized from headerSize, recordSize, step and sampleCount. Any exception is
   * logged and swallowed, and finish is then not called.
   */
  public void exportWithProgress(double value, JProgressBar progressBar)
  {
    int guard = counter;
    try
    {
      FileUtil.delete(this.workDir);
      this.workDir = FileUtil.subDirectory(this.path, strings[4]);
      this.session.begin(value, this.headerSize, this.recordSize, this.step, this.sampleCount);
      
      DataSet dataSet = new DataSet();
      int count = getPointCount();
      progressBar.setMinimum(0);
      progressBar.setMaximum(count);
      for (int index = 0; index < count; index++)
      {
        progressBar.setValue(index);
        // Repaints the bar synchronously, so progress shows while this loop holds the calling
        // thread.
        progressBar.paintImmediately(0, 0, 555, 25);
        
        readRecord(index, dataSet, true);
        AppContext2.getInstance().process(dataSet, false, false);
        
        this.session.append(dataSet);
        if (guard != 0) {
          break;
        }
      }
      progressBar.setValue(0);
      this.session.finish();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }
  
  public int getPointCount()
  {
    return this.points.size();
  }
  
  public RangeInfo getPoint(int index)
  {
    return this.points.get(index);
  }
  
  /**
   * A point's x coordinate is kept in its minValue field.
   */
  public double getX(int index)
  {
    return this.points.get(index).minValue;
  }
  
  /**
   * A point's y coordinate is kept in its maxValue field.
   */
  public double getY(int index)
  {
    return this.points.get(index).maxValue;
  }
  
  public String getPath()
  {
    return this.path;
  }
  
  public String getDirectory()
  {
    return this.directory;
  }
  
  public String getFolder()
  {
    return this.folder;
  }
  
  /**
   * Plain concatenation adds no separator, so folder must already end with one.
   */
  public String buildPath(String name)
  {
    return this.folder + "" + name;
  }
  
  /**
   * Returns null, not an empty list, when listing fails.
   */
  public ArrayList<String> listFolderFiles()
  {
    try
    {
      return FileUtil.listFiles(this.folder, false);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
    return null;
  }
  
  public ArrayList<String> listDataFiles()
  {
    try
    {
      return FileUtil.listFiles(this.dataFolder, false);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
    return null;
  }
  
  /**
   * Targets dataFolder rather than folder; failures are logged and rethrown to the caller.
   */
  public void writeToDataFolder(String name, DataSet dataSet, float minimum, float maximum, int mode)
    throws Exception
  {
    try
    {
      String file = this.dataFolder + "" + name;
      this.store.write(file, dataSet, minimum, maximum, mode);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
  }
  
  public void writeToFolder(String name, DataSet dataSet, float minimum, float maximum, int mode)
    throws Exception
  {
    try
    {
      String file = buildPath(name);
      this.store.write(file, dataSet, minimum, maximum, mode);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
  }
  
  /**
   * Returns null when the file is absent. Otherwise it adds an index column and x/y columns filled
   * from the point with the same index, so record i gets the position of point i. A file with more
   * records than points makes getX throw, and that exception is logged and rethrown.
   */
  public DataSet loadDataFile(String name)
    throws Exception
  {
    int guard = counter;
    try
    {
      String file = this.dataFolder + "" + name;
      if (!FileUtil.isFile(file)) {
        return null;
      }
      DataSet dataSet = this.store.read(file);
      int idColumn = dataSet.getSchema().addColumn(strings[10], strings[7], DataType.Int);
      
      int xColumn = dataSet.getSchema().addColumn(strings[10], strings[9], DataType.Double);
      int yColumn = dataSet.getSchema().addColumn(strings[10], strings[8], DataType.Double);
      for (int index = 0; index < dataSet.getRecordCount(); index++)
      {
        Record record = dataSet.getRecord(index);
        ChartRow row = record.getRow();
        
        double x = getX(index);
        double y = getY(index);
        
        row.setInt(idColumn, index);
        row.setDouble(xColumn, x);
        row.setDouble(yColumn, y);
        if (guard != 0) {
          break;
        }
      }
      return dataSet;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
  }
  
  /**
   * Same as loadDataFile, but the file is resolved under folder through buildPath.
   */
  public DataSet loadFolderFile(String name)
    throws Exception
  {
    int guard = counter;
    try
    {
      String file = buildPath(name);
      if (!FileUtil.isFile(file)) {
        return null;
      }
      DataSet dataSet = this.store.read(file);
      int idColumn = dataSet.getSchema().addColumn(strings[10], strings[7], DataType.Int);
      
      int xColumn = dataSet.getSchema().addColumn(strings[10], strings[9], DataType.Double);
      int yColumn = dataSet.getSchema().addColumn(strings[10], strings[8], DataType.Double);
      for (int index = 0; index < dataSet.getRecordCount(); index++)
      {
        Record record = dataSet.getRecord(index);
        ChartRow row = record.getRow();
        
        double x = getX(index);
        double y = getY(index);
        
        row.setInt(idColumn, index);
        row.setDouble(xColumn, x);
        row.setDouble(yColumn, y);
        if (guard != 0) {
          break;
        }
      }
      return dataSet;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
  }
  
  public float getSpacing()
  {
    return this.step;
  }
  
  public double getStartX()
  {
    return this.startX;
  }
  
  public double getEndX()
  {
    return this.endX;
  }
  
  public double getStartY()
  {
    return this.startY;
  }
  
  public double getEndY()
  {
    return this.endY;
  }
  
  public int getSampleCount()
  {
    return this.sampleCount;
  }
  
  public Axis getAxis()
  {
    return this.axis;
  }
  
  public String getRootDir()
  {
    return this.rootDir;
  }
  
  public String getDataFolder()
  {
    return this.dataFolder;
  }
  
  /**
   * Returns false for null, for names that normalize to fewer than 2 characters (such as "a"), for
   * names already present in dataFolder, and on any error.
   */
  public boolean isNameAvailable(String name)
  {
    try
    {
      if (name == null) {
        return false;
      }
      String normalized = CsvParser.normalizeName(name, true);
      if (normalized.length() < 2) {
        return false;
      }
      String target = this.dataFolder + "" + normalized;
      try
      {
        return !FileUtil.exists(target);
      }
      catch (Exception e)
      {
        throw e;
      }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
    return false;
  }
  
  /**
   * rootDir is derived from path and dataFolder from rootDir. The axis and interpolation are
   * loaded from files in rootDir, and interpolation is given the current point count, so this must
   * run after points is filled, as both constructors do. Errors are logged, leaving axis or
   * interpolation null.
   */
  protected void init()
  {
    try
    {
      this.rootDir = FileUtil.subDirectory(this.path, strings[3]);
      this.dataFolder = FileUtil.subDirectory(this.rootDir, strings[2]);
      
      String file = this.rootDir + "" + strings[1];
      this.axis = new Axis(file);
      
      file = this.rootDir + "" + strings[0];
      this.interpolation = new ProfileSet(file, getPointCount(), this);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }
  
  public ProfileSet getInterpolation()
  {
    return this.interpolation;
  }
  
  /**
   * Spreads the axis count evenly from start to end with delta = (end - start) / (count - 1);
   * start 0, end 10 and count 5 give delta 2.5 and columns at 0, 2.5, 5, 7.5 and 10. Each row
   * holds one point's interpolated profile. With count 1 the float division gives infinity or NaN
   * instead of throwing. Returns null on error.
   */
  public ValueGrid buildGrid()
  {
    int guard = counter;
    try
    {
      int count = this.axis.getCount();
      float start = (float)this.axis.getStart();
      float delta = ((float)this.axis.getEnd() - start) / (count - 1);
      this.interpolation.configure(start, delta, count);
      
      ValueGrid result = new ValueGrid(this.points.size(), count);
      for (int index = 0; index < this.points.size(); index++)
      {
        float[] profile = this.interpolation.interpolate(index);
        for (int column = 0; column < count; column++)
        {
          result.set(index, column, profile[column]);
          if (guard != 0) {
            break;
          }
        }
        if (guard != 0) {
          break;
        }
      }
      result.setAxis(start, delta);
      return result;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
    return null;
  }
  
  /**
   * Creates a new transect. The point count is (int)(0.9 + distance / interval): a distance of 100
   * with an interval of 30 gives (int)4.23 = 4 points. The length then becomes 30 * 3 = 90, so the
   * stored end is moved back onto the last point along the angle, not the requested end.
   */
  public TransectProfile(String path, double startX, double startY, double endX, double endY, double interval, double radius)
    throws Exception
  {
    int guard = counter;
    try
    {
      this.path = path;
      this.directory = FileUtil.getDirectory(this.path);
      
      this.folder = FileUtil.subDirectory(this.path, strings[2]);
      
      this.headerPath = (this.path + "" + suffix);
      this.workDir = FileUtil.subDirectory(this.path, strings[4]);
      this.session = new Session(this.workDir);
      
      this.sampleCount = AppContext2.getInstance().getSampleCount();
      
      double dx = endX - startX;
      double dy = endY - startY;
      double distance = Math.sqrt(dx * dx + dy * dy);
      this.angle = Math.atan2(dy, dx);
      
      int pointCount = (int)(0.9D + distance / interval);
      
      this.radius = radius;
      this.interval = interval;
      this.length = (interval * (pointCount - 1));
      this.startX = startX;
      this.startY = startY;
      this.endX = (this.startX + this.length * Math.cos(this.angle));
      this.endY = (this.startY + this.length * Math.sin(this.angle));
      
      // every point gets its own file starting with a fixed-size header
      ByteBuffer buffer = BufferFactory.allocate(0, this.headerLength);
      // The header holds x as a double at offset 0, y at 8, the point index at 16 and a record
      // count of 0 at 20; it is written at the start of each point's file.
      for (int index = 0; index < pointCount; index++)
      {
        double offset = interval * index;
        
        RangeInfo point = new RangeInfo();
        point.firstIndex = index;
        point.lastIndex = 0;
        point.minValue = (this.startX + offset * Math.cos(this.angle));
        point.maxValue = (this.startY + offset * Math.sin(this.angle));
        point.label = (path + "" + String.format(strings[5], new Object[] { Integer.valueOf(point.firstIndex) }));
        
        buffer.putDouble(0, point.minValue);
        buffer.putDouble(8, point.maxValue);
        buffer.putInt(16, point.firstIndex);
        buffer.putInt(20, point.lastIndex);
        
        RandomAccessFile file = new RandomAccessFile(point.label, strings[6]);
        file.write(buffer.array(), 0, this.headerLength);
        file.close();
        
        this.points.add(point);
        if (guard != 0) {
          break;
        }
      }
      // Two bytes per sample after the per-record header: headerSize 40 with 1000 samples gives
      // 2040 bytes.
      this.recordSize = (this.headerSize + 2 * this.sampleCount);
      
      init();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
    try
    {
      if (AppContext2.flowFlag)
      {
        guard++;
        counter = guard;
      }
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  
  public void readPoint(int index, DataSet dataSet)
    throws Exception
  {
    try
    {
      readRecord(index, dataSet, false);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
  }
  
  /**
   * Opens the point's file and reads it whole. When the record count is known (lastIndex >= 0),
   * the file length must equal headerLength + lastIndex * recordSize; lastIndex 3 with recordSize
   * 2040 expects 100 + 6120 = 6220 bytes. One DataSet record is produced per stored record.
   */
  public void readRecord(int index, DataSet dataSet, boolean keepRaw)
    throws Exception
  {
    int guard = counter;
    try
    {
      dataSet.clear(false);
      
      RangeInfo point = this.points.get(index);
      RandomAccessFile file = new RandomAccessFile(point.label, strings[6]);
      
      int byteCount = (int)file.length();
      // A negative lastIndex is the -9999 placeholder from the reloading constructor; the actual
      // file length is then used, so the length check passes.
      if (point.lastIndex >= 0) {
        byteCount = this.headerLength + point.lastIndex * this.recordSize;
      }
      long fileLength = file.length();
      try
      {
        if (fileLength != byteCount)
        {
          file.close();
          throw new Exception(strings[24]);
        }
      }
      catch (Exception e)
      {
        throw e;
      }
      ByteBuffer buffer = BufferFactory.allocate(0, byteCount);
      try
      {
        file.read(buffer.array(), 0, byteCount);
        file.close();
        // Caches the header's counts in the point, so later reads of the same point validate the
        // file length.
        if (point.lastIndex < 0)
        {
          point.firstIndex = buffer.getInt(16);
          point.lastIndex = buffer.getInt(20);
        }
      }
      catch (Exception e)
      {
        throw e;
      }
      int recordIdColumn = dataSet.getSchema().addColumn(strings[10], strings[18], DataType.Int);
      int lineIdColumn = dataSet.getSchema().addColumn(strings[10], strings[16], DataType.Int);
      // -9999 marks the extra id column as absent; it is only added when the header version is
      // 1001 or later.
      int extraIdColumn = -9999;
      if (this.version >= 1001) {
        extraIdColumn = dataSet.getSchema().addColumn(strings[10], strings[17], DataType.Int);
      }
      try
      {
        // The sample buffer is shared across records and calls, and is reallocated only when
        // sampleCount changes.
        if (this.sampleBuffer == null) {
          this.sampleBuffer = new float[this.sampleCount];
        }
      }
      catch (Exception e)
      {
        throw e;
      }
      try
      {
        if (this.sampleBuffer.length != this.sampleCount) {
          this.sampleBuffer = new float[this.sampleCount];
        }
      }
      catch (Exception e)
      {
        throw e;
      }
      // record layout: marker, line id, record id, scale, extra id, samples as shorts from headerSize on
      for (int recordIndex = 0; recordIndex < point.lastIndex; recordIndex++)
      {
        // Record i starts after the file header: i = 2 with recordSize 2040 starts at 100 + 4080 =
        // 4180.
        int offset = this.headerLength + recordIndex * this.recordSize;
        
        int marker = buffer.getInt(offset + 0);
        int recordId = buffer.getInt(offset + 8);
        
        int lineId = buffer.getInt(offset + 4);
        float scale = buffer.getFloat(offset + 12);
        try
        {
          // A record whose leading int is not the marker value stops the whole read with an
          // exception.
          if (marker != 8254829) {
            throw new Exception(strings[23]);
          }
        }
        catch (Exception e)
        {
          throw e;
        }
        Record record = dataSet.addRecord();
        ChartRow row = record.getRow();
        row.setInt(recordIdColumn, recordId);
        row.setInt(lineIdColumn, lineId);
        if (extraIdColumn >= 0)
        {
          int extraId = buffer.getInt(offset + 16);
          row.setInt(extraIdColumn, extraId);
        }
        int sampleOffset = offset + this.headerSize;
        for (int sample = 0; sample < this.sampleCount; sample++)
        {
          short raw = buffer.getShort(sampleOffset + 2 * sample);
          // Samples are stored as shorts multiplied by the record's scale, so dividing restores
          // them: raw 15000 with scale 15000 gives 1.0.
          this.sampleBuffer[sample] = (raw / scale);
          if (guard != 0) {
            break;
          }
        }
        try
        {
          record.getTrace().setValues(this.sampleBuffer, this.sampleBuffer.length);
          record.getTrace().setStep(this.step);
          // When raw data is kept, the record's full bytes (record header plus samples) are copied
          // into record.rawData, which is reallocated whenever its capacity differs from
          // recordSize.
          if (keepRaw) {
            try
            {
              if (record.rawData == null) {
                record.rawData = ByteBuffer.allocate(this.recordSize);
              }
              try
              {
                if (record.rawData.capacity() != this.recordSize) {
                  record.rawData = ByteBuffer.allocate(this.recordSize);
                }
              }
              catch (Exception e)
              {
                throw e;
              }
              byte[] raw = record.rawData.array();
              System.arraycopy(buffer.array(), offset, raw, 0, this.recordSize);
            }
            catch (Exception e)
            {
              throw e;
            }
          }
        }
        catch (Exception e)
        {
          throw e;
        }
        if (guard != 0) {
          break;
        }
      }
      GraphUtils.refresh(dataSet);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
  }
  
  /**
   * One row per point and one column per sample, where column s sits at depth step * s and takes
   * surface.getValue at the point's x and y. An empty grid is returned when surface has no
   * entries. setSurface must be called first, otherwise the exception is logged and null returned.
   */
  public ValueGrid buildDistanceGrid()
  {
    int guard = counter;
    try
    {
      ValueGrid result = new ValueGrid(this.points.size(), this.sampleCount);
      if (this.surface.getCount() < 1) {
        return result;
      }
      for (int index = 0; index < this.points.size(); index++)
      {
        RangeInfo point = this.points.get(index);
        for (int sample = 0; sample < this.sampleCount; sample++)
        {
          double depth = this.step * sample;
          
          result.set(index, sample, (float)this.surface.getValue(point.minValue, point.maxValue, depth));
          if (guard != 0) {
            break;
          }
        }
        if (guard != 0) {
          break;
        }
      }
      result.setAxis(0.0D, this.step);
      return result;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
    return null;
  }
  
  /**
   * Tracks the smallest squared distance to any point and takes the square root once at the end.
   * With no points the result is about 1e25 (the root of the starting value), whereas an error
   * returns 1e50.
   */
  public double distanceTo(double x, double y)
  {
    int guard = counter;
    try
    {
      double best = 1.0E50D;
      for (RangeInfo point : this.points)
      {
        double dx = x - point.minValue;
        double dy = y - point.maxValue;
        double squared = dx * dx + dy * dy;
        if (squared < best) {
          best = squared;
        }
        if (guard != 0) {
          break;
        }
      }
      return Math.sqrt(best + 1.0E-40D);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
    return 1.0E50D;
  }
  
  /**
   * Each active record whose range column lies within [minValue, maxValue] is tested against every
   * point. It is queued on each point within the radius, so overlapping radii queue it more than
   * once. Column indexes come from findColumn and are used without a check.
   */
  public void collectSamples(DataSet dataSet)
    throws Exception
  {
    int guard = counter;
    try
    {
      int xColumn = dataSet.getSchema().findColumn(strings[10], strings[15]);
      int yColumn = dataSet.getSchema().findColumn(strings[10], strings[19]);
      int recordIdColumn = dataSet.getSchema().findColumn(strings[10], strings[18]);
      int lineIdColumn = dataSet.getSchema().findColumn(strings[10], strings[16]);
      int extraIdColumn = dataSet.getSchema().findColumn(strings[10], strings[17]);
      int rangeColumn = dataSet.getSchema().findColumn(strings[10], strings[20]);
      
      // Distances are compared squared to avoid a square root per point.
      double radiusSquared = this.radius * this.radius;
      double cos = Math.cos(this.angle);
      double sin = Math.sin(this.angle);
      
      float[] samples = new float[10];
      for (int index = 0; index < dataSet.getRecordCount(); index++)
      {
        Record record = dataSet.getRecord(index);
        double rangeValue = record.getRow().getDouble(rangeColumn);
        if (record.isActive() && rangeValue >= this.minValue && rangeValue <= this.maxValue)
        {
          // step starts at -9999 in a new transect, so the first accepted record's trace step is
          // adopted.
          if (this.step < 0.01F) {
            this.step = record.getTrace().getStep();
          }
          double x = record.getRow().getDouble(xColumn);
          double y = record.getRow().getDouble(yColumn);
          // project the position onto the transect line
          if (this.snapStart || this.snapEnd)
          {
            // along is the position's distance along the line's unit direction, so the position
            // becomes the foot of the perpendicular; with angle 0, start (0,0) and a record at
            // (5,3), the result is (5,0).
            double along = (x - this.startX) * cos + (y - this.startY) * sin;
            x = this.startX + along * cos;
            y = this.startY + along * sin;
          }
          for (RangeInfo point : this.points)
          {
            double dx = point.minValue - x;
            double dy = point.maxValue - y;
            if (dx * dx + dy * dy < radiusSquared)
            {
              if (record.getTrace().getLength() != samples.length) {
                samples = new float[record.getTrace().getLength()];
              }
              record.getTrace().copyTo(samples);
              // The peak is floored at 1e-20 so a silent trace does not divide by zero. The scale
              // maps the peak to 30000, below the short limit: a peak of 0.5 gives scale 60000,
              // and a sample of 0.5 becomes 30000.
              float peak = Math.max(record.getTrace().getMaxAmplitude(), 1.0E-20F);
              RangeItem sample = new RangeItem();
              sample.samples = new short[this.sampleCount];
              sample.scale = (30000.0F / peak);
              
              // Traces longer than sampleCount are cut off and shorter ones are padded with zeros.
              int limit = Math.min(samples.length, this.sampleCount);
              for (int i = 0; i < limit; i++)
              {
                sample.samples[i] = ((short)(int)(sample.scale * samples[i]));
                if (guard != 0) {
                  break;
                }
              }
              for (int i = limit; i < this.sampleCount; i++)
              {
                sample.samples[i] = 0;
                if (guard != 0) {
                  break;
                }
              }
              sample.recordId = record.getRow().getInt(recordIdColumn);
              sample.lineId = record.getRow().getInt(lineIdColumn);
              sample.extraId = record.getRow().getInt(extraIdColumn);
              point.items.add(sample);
              
              // lastIndex counts every record queued for the point, including records already
              // flushed, so after flushPending it matches the number of records on disk.
              point.lastIndex += 1;
            }
            if (guard != 0) {
              break;
            }
          }
        }
        if (guard != 0) {
          break;
        }
      }
      // Bounds the memory held by queued records: with recordSize 2040, a flush happens once 9804
      // records are pending (9804 * 2040 = 20,000,160).
      int pendingBytes = 0;
      for (RangeInfo point : this.points)
      {
        pendingBytes += this.recordSize * point.items.size();
        if (guard != 0) {
          break;
        }
      }
      // write pending samples to disk once they exceed about 20 MB
      if (pendingBytes > 20000000) {
        flushPending();
      }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
  }
  
  /**
   * Flushes the queued records, then rewrites the record count at offset 20 of each point file,
   * keeping the rest of that header. It then writes the summary file: magic, version, step,
   * sampleCount, point count and eight doubles, in the order the reading constructor expects.
   * Errors are logged, not thrown.
   */
  public void saveHeader()
  {
    int guard = counter;
    try
    {
      flushPending();
      
      ByteBuffer buffer = BufferFactory.allocate(0, this.headerLength);
      for (RangeInfo point : this.points)
      {
        RandomAccessFile file = new RandomAccessFile(point.label, strings[6]);
        file.read(buffer.array(), 0, this.headerLength);
        buffer.getInt(16);
        buffer.putInt(20, point.lastIndex);
        file.seek(0L);
        file.write(buffer.array(), 0, this.headerLength);
        file.seek(0L);
        file.read(buffer.array(), 0, this.headerLength);
        buffer.getInt(20);
        file.close();
        if (guard != 0) {
          break;
        }
      }
      RandomAccessFile file = new RandomAccessFile(this.headerPath, strings[6]);
      
      // Version 1001 makes later reads add the extra id column.
      this.version = 1001;
      file.writeInt(5777222);
      file.writeInt(this.version);
      if ((this.version == 1000) || (this.version == 1001))
      {
        file.writeFloat(this.step);
        file.writeInt(this.sampleCount);
        file.writeInt(this.points.size());
        file.writeDouble(this.angle);
        file.writeDouble(this.radius);
        file.writeDouble(this.interval);
        file.writeDouble(this.length);
        file.writeDouble(this.startX);
        file.writeDouble(this.startY);
        file.writeDouble(this.endX);
        file.writeDouble(this.endY);
      }
      file.close();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }
  
  /**
   * For each point with queued items, builds one buffer in record layout (marker at 0, line id at
   * 4, record id at 8, scale at 12, extra id at 16, shorts from headerSize on), appends it at the
   * end of the file and clears the queue. Records land in queue order after the header and any
   * earlier flushes.
   */
  protected void flushPending()
    throws Exception
  {
    int guard = counter;
    try
    {
      int marker = 8254829;
      for (RangeInfo point : this.points) {
        if (point.items.size() > 0)
        {
          int byteCount = this.recordSize * point.items.size();
          ByteBuffer buffer = BufferFactory.allocate(0, byteCount);
          for (int index = 0; index < point.items.size(); index++)
          {
            RangeItem sample = point.items.get(index);
            // Offsets here are relative to this buffer; the file header is skipped by seeking to
            // the file's end instead.
            int offset = index * this.recordSize;
            buffer.putInt(offset + 0, marker);
            
            buffer.putInt(offset + 4, sample.lineId);
            buffer.putInt(offset + 8, sample.recordId);
            buffer.putFloat(offset + 12, sample.scale);
            buffer.putInt(offset + 16, sample.extraId);
            int sampleOffset = offset + this.headerSize;
            for (int i = 0; i < sample.samples.length; i++)
            {
              buffer.putShort(sampleOffset + 2 * i, sample.samples[i]);
              if (guard != 0) {
                break;
              }
            }
            if (guard != 0) {
              break;
            }
          }
          RandomAccessFile file = new RandomAccessFile(point.label, strings[6]);
          
          file.seek(file.length());
          file.write(buffer.array(), 0, byteCount);
          file.close();
          
          point.items.clear();
        }
        if (guard != 0) {
          break;
        }
      }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
  }
  
  /**
   * Reloads a transect from its summary file. A wrong magic value or a version other than 1000 or
   * 1001 throws. Point positions are spaced linearly between the stored start and end; a point
   * count of 1 gives zero steps, so that point sits at the start.
   */
  public TransectProfile(String path)
    throws Exception
  {
    int guard = counter;
    try
    {
      this.path = path;
      this.directory = FileUtil.getDirectory(this.path);
      this.folder = FileUtil.subDirectory(this.path, strings[2]);
      this.headerPath = (this.path + "" + suffix);
      this.workDir = FileUtil.subDirectory(this.path, strings[4]);
      this.session = new Session(this.workDir);
      
      RandomAccessFile file = new RandomAccessFile(this.headerPath, strings[6]);
      
      int magic = file.readInt();
      try
      {
        if (magic != 5777222)
        {
          file.close();
          throw new Exception(strings[21]);
        }
      }
      catch (Exception e)
      {
        throw e;
      }
      this.version = file.readInt();
      
      BufferFactory.allocate(0, this.headerLength);
      if ((this.version == 1000) || (this.version == 1001))
      {
        this.step = file.readFloat();
        this.sampleCount = file.readInt();
        // recordSize is recomputed from the stored sampleCount before any point file is read.
        this.recordSize = (this.headerSize + 2 * this.sampleCount);
        int pointCount = file.readInt();
        this.angle = file.readDouble();
        this.radius = file.readDouble();
        this.interval = file.readDouble();
        this.length = file.readDouble();
        this.startX = file.readDouble();
        this.startY = file.readDouble();
        this.endX = file.readDouble();
        this.endY = file.readDouble();
        double stepX = pointCount > 1 ? (this.endX - this.startX) / (pointCount - 1) : 0.0D;
        double stepY = pointCount > 1 ? (this.endY - this.startY) / (pointCount - 1) : 0.0D;
        
        for (int index = 0; index < pointCount; index++)
        {
          RangeInfo point = new RangeInfo();
          point.label = (path + "" + String.format(strings[5], new Object[] { Integer.valueOf(index) }));
          point.minValue = (this.startX + index * stepX);
          point.maxValue = (this.startY + index * stepY);
          // -9999 marks the record counts as unknown until readRecord loads that point's file
          // header.
          point.lastIndex = -9999;
          point.firstIndex = -9999;
          this.points.add(point);
          if (guard != 0)
          {
            AppContext2.flowFlag = !AppContext2.flowFlag;
            break;
          }
        }
        if (guard == 0)
        {
          file.close();
          init();
          return;
        }
      }
      file.close();
      throw new Exception(strings[22]);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
  }
  
  /**
   * Shows an error dialog and returns false for a null name, a name shorter than 3 characters, an
   * invalid or reserved name, or a name already present in folder; the order of the checks decides
   * which message appears. Unlike isNameAvailable, the length rule applies to the raw name and the
   * existence check looks in folder.
   */
  public boolean checkNameValid(String name)
  {
    try
    {
      if (name == null)
      {
        JOptionPane.showMessageDialog(null, strings[14], "", 0);
        return false;
      }
      if (name.length() < 3)
      {
        JOptionPane.showMessageDialog(null, strings[14], "", 0);
        return false;
      }
      if (!CsvParser.isValidName(name, true, false))
      {
        JOptionPane.showMessageDialog(null, strings[13], "", 0);
        return false;
      }
      if (CsvParser.isReserved(name))
      {
        JOptionPane.showMessageDialog(null, strings[11], "", 0);
        return false;
      }
      if (FileUtil.exists(buildPath(name)))
      {
        JOptionPane.showMessageDialog(null, strings[12], "", 0);
        return false;
      }
      return true;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
    return false;
  }
  
  public void cleanup() {}
  
  /**
   * Supplies the values for buildDistanceGrid; set through setSurface.
   */
  protected Settings surface = null;
  public float[][] grid = (float[][])null;
  public double baseValue;
  public double offsetDistance;
  /**
   * Stays -9999 until saveHeader runs or a summary file is read.
   */
  protected int version = -9999;
  protected String workDir;
  protected Session session;
  /**
   * Bytes per record before its samples; the record fields use the first 20.
   */
  protected int headerSize = 40;
  
  /**
   * Replaced by headerSize + 2 * sampleCount in both constructors.
   */
  protected int recordSize = 24;
  /**
   * Bytes in each point file's header; only the first 24 are written.
   */
  protected int headerLength = 100;
  /**
   * The transect points in order along the line; list index i is point i, and its label is the
   * point's file path.
   */
  protected ArrayList<RangeInfo> points = new ArrayList<>();
  protected String path;
  protected String headerPath;
  protected String directory;
  protected String folder;
  protected DataStore store = new DataStore();
  
  /**
   * Vertical sample spacing, taken from the summary file or from the first record collectSamples
   * accepts.
   */
  protected float step = -9999.0F;
  protected double angle;
  protected double radius;
  protected double interval;
  protected double length;
  protected double startX;
  protected double startY;
  protected double endX;
  protected double endY;
  protected float[] sampleBuffer;
  /**
   * When either flag is set, collectSamples projects record positions onto the line before the
   * radius test.
   */
  public boolean snapStart = false;
  public boolean snapEnd = false;
  
  protected int sampleCount = 0;
  protected Axis axis;
  protected String rootDir = "";
  
  protected String dataFolder = "";
  protected ProfileSet interpolation;
  /**
   * Inclusive range filter that collectSamples applies to each record's range column.
   */
  public double minValue = 0.0D;
  public double maxValue = 100000.0D;
  
  public static int counter = 0;
  /**
   * Appended to path to form the summary header file path.
   */
  public static final String suffix;
  private static final String[] strings;
  
  // string constants are stored XOR-masked and unmasked when the class loads
  static
  {
    suffix = decode("");
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", ""
    };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      decoded[index] = decode(encoded[index]);
    }
    strings = decoded;
  }
  
  /**
   * Each character is XORed with a mask that cycles through five values by position. XOR is its
   * own inverse, so the same routine both masks and unmasks, and the result is interned.
   */
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int index = 0; index < chars.length; index++)
    {
      int mask;
      switch (index % 5)
      {
      case 0: 
        mask = 27;
        break;
      case 1: 
        mask = 16;
        break;
      case 2: 
        mask = 62;
        break;
      case 3: 
        mask = 47;
        break;
      default: 
        mask = 39;
        break;
      }
      chars[index] = ((char)(chars[index] ^ mask));
    }
    return new String(chars).intern();
  }
}
