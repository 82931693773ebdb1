/**
 * Writes projected values into the records of a data set, and sets each
 * record's state from the product of its inline and crossline values.
 */
public class DataProjector {

  /**
   * Projects the data set through the curve or by computation, depending
   * on the application setting.
   *
   * @return true on success, false otherwise
   */
  public static boolean project(DataSet dataSet) {
  try
  {
    if(AppContext2.getInstance().usesProjectionTable() == true)
    {
      return projectTable(dataSet);
    }
    else
    {
      return projectComputed(dataSet);
    }
  }
  catch(Exception e)
  {
    ErrorLog.log(e);
    return false;
  }
  }

public static boolean projectTable(DataSet dataSet)
{
  boolean singlePass = ControlFlags.singlePass;
  try
  {
    AppContext2 appContext2 = AppContext2.getInstance();
    if(dataSet == null)
    {
      return false;
    }

    // Now check to make sure that we have all of the right columns available.
    if(dataSet.getHeader().hasColumn(strings[4], strings[5]) == false)
    {
      return false;
    }

    int timeColumn = dataSet.getHeader().addColumn(strings[4], strings[2], DataType.Double);
   	int obsColumn = dataSet.getHeader().addColumn(strings[4], strings[1], DataType.Double);
    int tableColumn = dataSet.getHeader().getColumnIndex(strings[4], strings[5]);
    Curve aCurve = appContext2.getCurve();

    // Now insert/apply the data.
    for(int i = 0; i < dataSet.getRecordCount(); ++i)
    {
      Record tempRecord = dataSet.getRecord(i);
      int index = tempRecord.getFields().getInt(tableColumn);
      double timeValue = aCurve.getValue(index);
      double obsValue = aCurve.getDerivative(index);

      tempRecord.getFields().setDouble(timeColumn, timeValue);
      tempRecord.getFields().setDouble(obsColumn, obsValue);
      if(singlePass)
      {
        break;
      }
    }
    return true;
  }
  catch(Exception e)
  {
    ErrorLog.log(e);
    return false;
  }
}

public static boolean projectComputed(DataSet dataSet)
{
  boolean singlePass = ControlFlags.singlePass;
  try
  {
    AppContext2 appContext2 = AppContext2.getInstance();
    if(dataSet == null)
    {
      return false;
    }

    // Now check to make sure that we have all of the right columns available.
    if(dataSet.getHeader().hasColumn(strings[4], strings[3]) == false)
    {
      return false;
    }

    if(dataSet.getHeader().hasColumn(strings[4], strings[0]) == false)
    {
      return false;
    }

    int timeColumn = dataSet.getHeader().addColumn(strings[4], strings[2], DataType.Double);
   	int obsColumn = dataSet.getHeader().addColumn(strings[4], strings[1], DataType.Double);
    int inlineColumn = dataSet.getHeader().getColumnIndex(strings[4], strings[3]);
    int crosslineColumn = dataSet.getHeader().getColumnIndex(strings[4], strings[0]);
    Viewport aViewport = appContext2.getViewport();

    // Now insert/apply the data.
    for(int i = 0; i < dataSet.getRecordCount(); ++i)
    {
      Record tempRecord = dataSet.getRecord(i);
      int inlineNumber = tempRecord.getFields().getInt(inlineColumn);
      int crosslineNumber = tempRecord.getFields().getInt(crosslineColumn);
      aViewport.compute(inlineNumber, crosslineNumber);
      double timeValue = aViewport.timeValue;
      double obsValue = aViewport.obsValue;

      tempRecord.getFields().setDouble(timeColumn, timeValue);
      tempRecord.getFields().setDouble(obsColumn, obsValue);
      if(singlePass)
      {
        break;
      }
    }
    return true;
  }
  catch(Exception e)
  {
    ErrorLog.log(e);
    return false;
  }
}

  /**
   * Optionally copies the inline and crossline values from their tables into
   * the data set, then stores the product of both values in a new column and
   * sets each record's state from its sign.
   *
 * @throws Exception 
   */
  public static void applyScaling(DataSet dataSet, boolean applyState) throws Exception
  {
  boolean singlePass = ControlFlags.singlePass;
  try
  {
    AppContext2 appContext2 = AppContext2.getInstance();
    if(appContext2.isScalingEnabled() == false)
    {
      return;
    }

    if(dataSet == null)
    {
      return;
    }

    // Next check to make sure that we have the needed columns available.
    if(dataSet.getHeader().hasColumn(strings[10], strings[6]) == false)
    {
      return;
    }

    if(dataSet.getHeader().hasColumn(strings[11], strings[6]) == false)
    {
      return;
    }

    int inlineColumn = dataSet.getHeader().getColumnIndex(strings[10], strings[6]);
    int crosslineColumn = dataSet.getHeader().getColumnIndex(strings[11], strings[6]);
    int deletedFlagColumn = -9999;
    if(dataSet.getHeader().hasColumn(strings[4], strings[8]) == true)
    {
      deletedFlagColumn = dataSet.getHeader().getColumnIndex(strings[4], strings[8]);
    }

    int dataColumn = dataSet.getHeader().addColumn(strings[4], strings[6], DataType.Float);
    // Now insert/apply the data.
    if(applyState == true)
    {
      DataTable inlineTable = appContext2.getPrimaryTable();
      Index inlineTableIndex = appContext2.getPrimaryIndex();
      int tableInlineKey = dataSet.getHeader().getColumnIndex(strings[10], strings[9]);
      int tableInlineColumn = inlineTable.findColumn(strings[6]);
      DataTable crosslineTable = appContext2.getSecondaryTable();
      Index crosslineTableIndex = appContext2.getSecondaryIndex();
      int tableCrosslineKey = dataSet.getHeader().getColumnIndex(strings[11], strings[7]);
      int tableCrosslineColumn = crosslineTable.findColumn(strings[6]);
      for(int i = 0; i < dataSet.getRecordCount(); ++i)
      {
        Record tempRecord = dataSet.getRecord(i);
        int inlineNumber = tempRecord.getFields().getInt(tableInlineKey);
        inlineNumber = inlineTableIndex.get(inlineNumber);
        double timeValue = inlineTable.getDouble(inlineNumber, tableInlineColumn);
        tempRecord.getFields().setDouble(inlineColumn, timeValue);
        int crosslineNumber = tempRecord.getFields().getInt(tableCrosslineKey);
        crosslineNumber = crosslineTableIndex.get(crosslineNumber);
        double obsValue = crosslineTable.getDouble(crosslineNumber, tableCrosslineColumn);
        tempRecord.getFields().setDouble(crosslineColumn, obsValue);
        if(singlePass)
        {
          break;
        }
      }
    }
    for(int i = 0; i < dataSet.getRecordCount(); ++i)
    {
      Record tempRecord = dataSet.getRecord(i);
      int deleted = 1; // -1 when the deleted flag is set, else 1.
      if(deletedFlagColumn >= 0)
      {
        if(GraphUtils.hasValue(tempRecord, deletedFlagColumn, 1))
        {
          deleted = -1;
          if(singlePass)
          {
            deleted = 1;
          }
        }
      }
      double intersect = tempRecord.getFields().getDouble(inlineColumn) * tempRecord.getFields().getDouble(crosslineColumn) * deleted;
      try
      {
        if(intersect > 0)
        {
          tempRecord.setState(1);
          if(singlePass)
          {
            tempRecord.setState(-1);
          }
        }
        else
        {
          tempRecord.setState(-1);
        }
      }
      catch(Exception e)
      {
        throw e;
      }
      tempRecord.getFields().setDouble(dataColumn, intersect);
      if(singlePass)
      {
        break;
      }
    }
  }
  catch(Exception e)
  {
    ErrorLog.log(e);
    throw e;
  }
  }

  
	private static final String[] strings;
	static {
		// Each entry is decoded by XOR with a repeating five-value key.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; ++n)
		{
			char[] arr = encoded[n].toCharArray();
			int i = 0;
			if(arr.length > 0) do
			{
				int k = i % 5;
				arr[i] = (char)(arr[i] ^ (k == 0 ? 127 : k == 1 ? 19 : k == 2 ? 97 : k == 3 ? 94 : 97));
				++i;
			}
			while(i < arr.length);
			strings[n] = new String(arr).intern();
		}
	}
  
}
