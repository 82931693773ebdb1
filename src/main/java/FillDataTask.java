public class FillDataTask extends BaseItem
{
  // fields
  private static final String[] strings;

  // decode the string table
  static
  {
    String[] encoded = { "", "" };
    String[] obfStrings = new String[2];
    for (int i = 0; i < obfStrings.length; i++)
    {
      char[] c = encoded[i].toCharArray();
      int b = 0;
      if (c.length > 0) do
      {
        int z;
        if (b%5 == 0)
        {
          z = 54;
        } else
        {
          switch (b%5)
          {
            default:
            {
              z = 117;
              break;
            }
            case 1:
            {
              z = 43;
              break;
            }
            case 2:
            {
              z = 90;
              break;
            }
            case 3:
            {
              z = 81;
              break;
            }
          }
        }
        c[b] = (char) (c[b] ^ z);
        b++;
      }
      while (b < c.length);
      obfStrings[i] = new String(c).intern();
    }
    strings = obfStrings;
  }

  /**
   * Default constructor.
   */
  public FillDataTask()
  {
    super();

    // set default values for fields
    this.loaded = true;
    this.title = strings[1];
    this.hidden = false;

    this.maxLength = 512;
  }

  @Override
  protected void onChanged()
  {
  }

  /**
   * Sets every row of the column to zero, reporting progress on the way.
   * 
   * @param progress Progress callback
   * @return True on success, False on failure
   */
  @Override
  @SuppressWarnings("CallToThreadDumpStack")
  public boolean accepts(ProgressCallback progress)
  {
    int flowMode = TaskState.flowMode;
    try
    {
      // get data table
      DataTable2 table = AppContext2.getInstance().getDataSource().getTable();

      // get row count
      long rows = table.getRowCount();
      int col = table.getColumnIndex(strings[0]);

      // loop through all rows
      for (long row = 0; row < rows; row++)
      {
        // clear the cell
        table.setValue(row, col, 0);

        // check for progress
        if (row%100000 == 0)
        {
          progress.setProgress((100.0 * row)/rows);
        }
        if (flowMode != 0) break;
      }

      // save data
      table.save();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);

      // update the task comment
      this.comment = e.getMessage();
      this.dirty = true;

      // refuse
      return false;
    }

    // accept
    return true;
  }
}
