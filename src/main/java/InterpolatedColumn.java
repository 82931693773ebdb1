/**
 * Fills a new column from an interpolator: apply feeds it one point at a time from the base column
 * of a source table, and updateColumns writes the interpolated value at each row's position into
 * both the primary and secondary tables, then refreshes the view.
 */
public class InterpolatedColumn extends Animator
{
  protected int columnIndex;
  
  protected String columnName;
  
  protected DataLayer interpolator;
  protected double maxDistance;
  
  public InterpolatedColumn(
    DataTable2 table,
    String baseColumnName,
    String newColumnName,
    double maxDistance,
    double unused,
    DataLayer interpolator
    )
  throws Exception
  {
    try
    {
      if(table.hasColumn(baseColumnName))
      {
        columnIndex =
          table.getColumnIndex(baseColumnName);
      }
      else
      {
        // A missing base column leaves a negative index, which makes apply return without adding
        // anything.
        columnIndex = -999;
      }

      columnName = newColumnName;
      
      this.interpolator = interpolator;
      // The interpolator is initialized once during construction, and the unused parameter is
      // ignored.
      this.interpolator.initialize();
      
      this.maxDistance = maxDistance;
    }
    
    catch(Exception e)
    {
      ErrorLog.log(e);
      
      throw e;
    }
  }
  
  public DataLayer getInterpolator()
  {
    return interpolator;
  }
  
  @Override
  public void prepare()
  throws Exception
  {
    try
    {
      interpolator.setMode(3);
    }
    catch(Exception e)
    {
      ErrorLog.log(e);
      
      throw e;
    }
  }
  
  /**
   * Each call adds a new column to both tables; the view is told about each table's column and is
   * repainted once at the end.
   */
  public void updateColumns()
  throws Exception
  {
    boolean stopEarly = Animator.stopEarly;
    
    try
    {
      int index1 = primaryTable.addColumn(columnName, DataType.Double);
      
      for(int i = 0; i < primaryTable.getRowCount(); i++)
      {
        double x = primaryTable.getDouble(i, primaryXColumn);
        double y = primaryTable.getDouble(i, primaryYColumn);

        double value = 
          interpolator.valueAt(x, y);
        
        primaryTable.setDouble(i, index1, value);
        
        if(stopEarly) break;
      }
      
      view.columnChanged(
        primaryTable, columnName);
      
      int index2 = secondaryTable.addColumn(columnName, DataType.Double);
      
      for(int i = 0; i < secondaryTable.getRowCount(); i++)
      {
        double x = secondaryTable.getDouble(i, secondaryXColumn);
        double y = secondaryTable.getDouble(i, secondaryYColumn);

        double value = 
          interpolator.valueAt(x, y);
        
        secondaryTable.setDouble(i, index2, value);
        
        if(stopEarly) break;
      }
      
      view.columnChanged(
        secondaryTable, columnName);
      
      view.repaint();
    }
    
    catch(Exception e)
    {
      ErrorLog.log(e);
      
      throw e;
    }
  }

  @Override
  public void apply() throws Exception
  {
    try
    {
      if(columnIndex < 0) return;
      
      float current = 
        source.getFloat(sourceRow, columnIndex);
        
      // Points are skipped when the position is farther than maxDistance or the value is negative;
      // all others are added with weight 1.
      if(distance > maxDistance) return;
      if(current < 0) return;
      
      interpolator.addPoint(positionX, positionY, current, 1f);
    }
    
    catch(Exception e)
    {
      ErrorLog.log(e);
      
      throw e;
    }
  }
}
