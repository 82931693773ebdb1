/**
 * Builds a layered profile per grid cell and writes it out as chart records. accepts loads five
 * grids of the same cell size and scans two of them for a value range. From that range it derives
 * how many levels to sample. It then walks the grid again, filling a level buffer for each cell
 * from the surface and property grids and writing one data set per x index. Failures are logged
 * and reported through comment and dirty with a false result.
 */
public class ContourLayerTask extends BaseItem
{
  protected double            cellWidth        = 100;
  protected double            cellHeight       = 100;
  
  protected int               levelCount       = 100;
  protected float             levelStep        = 10;
  
  protected double            fillValue        = 10000;
  
  /**
   * These start as an empty range so the first compared cell sets both bounds; they are only set
   * here, so a later call keeps widening the range from earlier calls.
   */
  protected double            minValue         = Double.MAX_VALUE;
  protected double            maxValue         = -Double.MAX_VALUE;
  
  /**
   * valueRange divided by levelStep gives binCount, and a valueRange below 1 clears hasRange.
   */
  protected double            valueRange       = 200;
  protected boolean           hasRange         = true;
  protected int               binCount         = 1;
  
  protected float[]           levelBuffer;
  protected float[]           smoothedBuffer;
  
  protected DataLayer         primaryGrid;
  protected float[][]         primaryValues;
  
  protected DataLayer         secondaryGrid;
  protected float[][]         secondaryValues;
  
  protected DataLayer         tertiaryGrid;
  protected float[][]         tertiaryValues;
  
  protected DataLayer         quaternaryGrid;
  protected float[][]         quaternaryValues;
  
  protected DataLayer         quinaryGrid;
  protected float[][]         quinaryValues;
  
  public ContourLayerTask()
  {
    loaded = true;
    title = strings[0];
    hidden = false;
    maxLength = 512;
  }

  @Override
  protected void onChanged()
  {
  }
  
  @Override
  public boolean accepts(ProgressCallback p)
  {
    boolean stopEarly = Options.stopEarly;
    
    try
    {
      AppContext2 context = AppContext2.getInstance();
      
      context.getProject().getLayers().update();
      
      int x = 0;
      int y = 0;
      
      // All five grids are loaded with the same cell height and width, and both loops index every
      // array by the tertiary grid's size, so the other grids must be at least that large.
      primaryGrid = Config2.loadGrid(
        cellHeight, cellWidth, strings[8], false);
      
      primaryValues = primaryGrid.getValues();
      
      secondaryGrid = Config2.loadGrid(
        cellHeight, cellWidth, DefaultStyle.surfaceName(0), false);
      
      secondaryValues = secondaryGrid.getValues();
      
      tertiaryGrid = Config2.loadGrid(
        cellHeight, cellWidth, DefaultStyle.surfaceName(1), false);
      
      tertiaryValues = tertiaryGrid.getValues();
      
      quaternaryGrid = Config2.loadGrid(
        cellHeight, cellWidth, DefaultStyle.propertyName(0), false);
      
      quaternaryValues = quaternaryGrid.getValues();
      
      quinaryGrid = Config2.loadGrid(
        cellHeight, cellWidth, DefaultStyle.propertyName(1), false);
      
      quinaryValues = quinaryGrid.getValues();
      
      for(x = 0; x < tertiaryGrid.getSizeX(); x++)
      {
        for(y = 0; y < tertiaryGrid.getSizeY(); y++)
        {
          // minValue is taken only from the tertiary grid and maxValue only from the primary grid.
          double value1 = (double)tertiaryValues[x][y];
          double multiplied = (double)primaryValues[x][y];
          
          minValue = Math.min(minValue, value1);
          maxValue = Math.max(maxValue, multiplied);
          
          if(stopEarly) break;
        }
        
        if(stopEarly) break;
      }
      
      try
      {
        // Truncating division plus five spare levels: with maxValue 250, minValue 100 and
        // levelStep 10, (250 - 100) / 10 = 15, so levelCount is 20; the default valueRange of 200
        // gives binCount 20, and Math.max keeps binCount at 1 when valueRange is below levelStep.
        levelCount          = (int)((maxValue - minValue) / levelStep) + 5;
      
        binCount            = (int)(valueRange / levelStep);
        binCount            = Math.max(1, binCount);
        
        if(valueRange < 1) hasRange = false;
      }
      catch(Exception e)
      {
        throw e;
      }
      
      // Both buffers are allocated once per call and reused for every cell, so each record's
      // spectrum is set from the same arrays.
      levelBuffer         = new float[levelCount];
      smoothedBuffer      = new float[levelCount];
      
      ChartWriter writer = new ChartWriter();
      
      writer.fileName = context.getBasePath() + "" + strings[5];
      writer.step = levelStep;
      writer.sampleCount = levelCount;
      
      writer.columns = new ColumnDefinitions();
      
      // The eight integer columns share the strings[6] group and take offsets 200 to 228, four
      // apart; the strings[7] column is added fifth yet gets the last offset, 228.
      writer.columns.addColumn(strings[6], strings[1], DataType.Int, DataType.Int, 200, NullPolicy.None, 1);
      writer.columns.addColumn(strings[6], strings[10], DataType.Int, DataType.Int, 204, NullPolicy.None, 1);
      writer.columns.addColumn(strings[6], strings[3], DataType.Int, DataType.Int, 208, NullPolicy.None, 1);
      writer.columns.addColumn(strings[6], strings[11], DataType.Int, DataType.Int, 212, NullPolicy.None, 1);
      writer.columns.addColumn(strings[6], strings[7], DataType.Int, DataType.Int, 228, NullPolicy.None, 1);
      writer.columns.addColumn(strings[6], strings[2], DataType.Int, DataType.Int, 216, NullPolicy.None, 1);
      writer.columns.addColumn(strings[6], strings[9], DataType.Int, DataType.Int, 220, NullPolicy.None, 1);
      writer.columns.addColumn(strings[6], strings[4], DataType.Int, DataType.Int, 224, NullPolicy.None, 1);
      
      writer.open();
      
      for(x = 0; x < tertiaryGrid.getSizeX(); x++)
      {
        // A fresh DataSet collects the records of one x index and is written after its inner loop,
        // so the output holds one batch per grid column.
        DataSet dataSet = new DataSet();
        
        // Column positions are looked up in the new data set's schema by the same group and name
        // pairs registered on the writer.
        int colX             = dataSet.getSchema().indexOf            (strings[6], strings[1],     DataType.Int);
        int colY             = dataSet.getSchema().indexOf            (strings[6], strings[10],    DataType.Int);
        int colRow           = dataSet.getSchema().indexOf            (strings[6], strings[3],     DataType.Int);
        int colCol           = dataSet.getSchema().indexOf            (strings[6], strings[11],    DataType.Int);
        int colSecondary     = dataSet.getSchema().indexOf            (strings[6], strings[2],     DataType.Int);
        int colTertiary      = dataSet.getSchema().indexOf            (strings[6], strings[9],     DataType.Int);
        int colQuaternary    = dataSet.getSchema().indexOf            (strings[6], strings[4],     DataType.Int);
        int colPrimary       = dataSet.getSchema().indexOf            (strings[6], strings[7],     DataType.Int);
        
        for(y = 0; y < tertiaryGrid.getSizeY(); y++)
        {
          double cx         = tertiaryGrid.getX(x, y);
          double cy         = tertiaryGrid.getY(x, y);
          
          double value2     = (double)tertiaryValues[x][y];
          double value3     = (double)quaternaryValues[x][y];
          double value4     = (double)quinaryValues[x][y];
          
          double value      = (double)secondaryValues[x][y];
          double multiplied = (double)primaryValues[x][y];
          
          // Levels above the upper surface get the fill value, levels below the lower surface get the lower layer's value
          for(int i = 0; i < levelCount; i++)
          {
            // Levels step down from the primary value: with multiplied 250 and levelStep 10, level
            // i = 3 is 220, and the last level sits levelCount - 1 steps below.
            double level = multiplied - (i * levelStep);
            
            try
            {
              if(level >= value)
              {
                levelBuffer[i] = (float)fillValue;
              }
              else
              {
                levelBuffer[i] = (float)value3;
              }
              
              // This check runs after the fill test, so a level below value2 takes value4 even
              // when it also reached value and was given fillValue.
              if(level < value2)
              {
                levelBuffer[i] = (float)value4;
              }
            }
            catch(Exception e)
            {
              throw e;
            }
            
            if(stopEarly) break;
          }
          
          // Copies the levels one to one without changing them, and the record's spectrum is set
          // from this copy.
          for(int i = 0; i < levelCount; i++)
          {
            smoothedBuffer[i] = levelBuffer[i];
            
            if(stopEarly) break;
          }
          
          Record record           = dataSet.addRecord();
          
          record.getValues().set   (colSecondary,  value    );
          record.getValues().set   (colTertiary,   value2   );
          record.getValues().set   (colQuaternary, value3   );
          record.getValues().set   (colRow,        x);
          record.getValues().set   (colCol,        y);
          record.getValues().set   (colX,          cx               );
          record.getValues().set   (colY,          cy               );
          record.getValues().set   (colPrimary,    multiplied  );
          
          record.getSpectrum().setValues(smoothedBuffer, levelCount);
          
          if(stopEarly) break;
        }
        
        // Writes this x index's records through the writer opened before the loop.
        writer.write(dataSet, false);
        
        if(stopEarly) break;
      }
    }
    
    catch(Exception e)
    {
      // On any failure the error is logged, its message is stored in comment and dirty is set, and
      // false is returned instead of rethrowing.
      ErrorLog.log(e);
      
      comment = e.getMessage();
      dirty = true;
      
      return false;
    }
        
    return true;
  }

  private static final String[] strings = new String[]
  {
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
    "",
  };
}
