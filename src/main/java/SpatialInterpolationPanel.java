/*
 * Builds a vertical Swing panel where the user picks a table and its x, y and value columns, sets
 * two sliders and a chart mode, and then writes interpolated values into the records of a DataSet.
 * A sample table and an Interpolator are built lazily from the current selections by
 * buildInterpolator. Changing the table or any column selector, or reloading, drops the
 * interpolator so the next applyInterpolation rebuilds it. applyInverseDistance instead weights
 * the samples of the last built table directly. Button, checkbox and slider events are forwarded
 * to listeners of updateHandler, which decide when to call the apply methods.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SpatialInterpolationPanel extends BoxPanel implements ListSelectionListener, ActionListener, SelectionListener, Configurable
{
  private static final String[] strings;
  /**
   * Listeners registered on this Preview are told whenever the enable box, the apply button or an
   * update notification fires; the panel itself never calls the apply methods.
   */
  protected Preview updateHandler;
  public Preview getUpdateHandler()
  {
    return updateHandler;
  }
  protected JCheckBox enableCheckBox;
  protected ColumnSelector datasetBox;
  protected JButton refreshButton;
  protected ColumnSelector xColumnBox;
  protected ColumnSelector yColumnBox;
  protected ColumnSelector valueColumnBox;
  protected SliderControl distanceSlider;
  protected SliderControl bandwidthSlider;
  protected ChartView chartView;
  protected JButton applyButton;

  /**
   * Layout runs inside one try block, so an exception is logged and a partly built panel is still
   * returned instead of failing construction.
   */
  public SpatialInterpolationPanel()
  {
    super(Orientation.Vertical, 3, null);
    this.updateHandler = new Preview();
    this.enableCheckBox = new JCheckBox(strings[16]);
    this.datasetBox = new ColumnSelector();
    this.refreshButton = new JButton(strings[4]);
    this.xColumnBox = new ColumnSelector();
    this.yColumnBox = new ColumnSelector();
    this.valueColumnBox = new ColumnSelector();
    try
    {
      JLabel label = new JLabel(strings[15]);
      label.setBorder(BorderFactory.createRaisedBevelBorder());
      addComponent(label, 0);
      addGap(12);
      addComponent(this.enableCheckBox, 0);
      this.enableCheckBox.addActionListener(this);
      FormGrid grid = addGrid(0, strings[13], 0);
      int idx = 0;

      grid.addRow(idx++, new JLabel(strings[8]), this.datasetBox);
      grid.addRow(idx++, new JLabel(" "), this.refreshButton);
      this.refreshButton.addActionListener(this);

      grid.addRow(idx++, new JLabel(strings[19]), this.xColumnBox);
      grid.addRow(idx++, new JLabel(strings[5]), this.yColumnBox);
      grid.addRow(idx++, new JLabel(strings[14]), this.valueColumnBox);

      this.datasetBox.getNotifier().addListener(this);
      this.xColumnBox.getNotifier().addListener(this);
      this.yColumnBox.getNotifier().addListener(this);
      this.valueColumnBox.getNotifier().addListener(this);


      // These default selections are made before loadDataSets fills the selector lists at the end
      // of the constructor.
      this.xColumnBox.setSelectedName(strings[19]);
      this.yColumnBox.setSelectedName(strings[5]);
      this.valueColumnBox.setSelectedName(strings[11]);

      this.distanceSlider = new SliderControl(this, null, strings[10], 0, 500.0D, 0.0D, 4000.0D);
      addComponent(this.distanceSlider, 0);

      this.chartView = new ChartView(Orientation.Vertical, strings[7], strings[9], strings[17],
          strings[6]);

      // Button 1 is the mode in which applyInterpolation may take a per-location bandwidth from
      // the session settings; index 2 switches it to the relative scale.
      this.chartView.selectButton(1);
      addComponent(this.chartView, 0);
      this.chartView.getNotifier().addListener(this);

      this.bandwidthSlider = new SliderControl(this, null, strings[18], 0, 10000.0D, 100.0D, 15000.0D);
      addComponent(this.bandwidthSlider, 0);

      this.applyButton = addButton(strings[12], this, 0);

      addFiller(10);

      LayoutUtil.configure(this, -2, null, true);

      // Fills the table list and, through refreshColumns, the three column lists, and clears any
      // interpolator.
      loadDataSets();
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Both loadDataSets and refreshColumns get the database through this method, so a subclass can
   * override it to supply another connection.
   */
  protected DatabaseConnection getDataSource()
  {
    return AppContext2.getInstance().getDatabase();
  }

  /**
   * Unlike applyInverseDistance, every check here comes before the dataset is touched, so a
   * disabled panel or a missing interpolator leaves the records and style unchanged.
   */
  public void applyInterpolation(DataSet ds, String fieldName)
  {
    try
    {
      if (!this.enableCheckBox.isSelected())
      {
        return;
      }

      if (ds == null)
      {
        return;
      }

      // The interpolator is null after any selection change; the second null check catches a build
      // that found no table, no rows or threw.
      if (this.interpolator == null)
      {
        buildInterpolator();
      }

      if (this.interpolator == null)
      {
        return;
      }

      boolean useBandwidth = false;

      AppContext2 cc = AppContext2.getInstance();
      Session currentSession = cc.getSession();
      Settings currentSettings = currentSession.getSettings();
      // Per-location bandwidth is used only in chart mode 1 and only when the session settings
      // exist and hold at least one entry; otherwise the bandwidth slider value applies to every
      // record.
      if (this.chartView.getSelectedIndex() == 1)
      {
        if (currentSettings != null)
        {
          if (currentSettings.getCount() > 0)
          {
            useBandwidth = true;
          }
        }
      }

      boolean useRelativeScale = false;
      if (this.chartView.getSelectedIndex() == 2)
      {
        useRelativeScale = true;
      }

      LayerStyle style = ds.getStyle();

      style.clear();

      style.addEntry(fieldName, Color.black, 3, Symbol.FilledSquare);

      int zIndex = ds.getSchema().addColumn(strings[2], fieldName,
          DataType.Float);

      int tempIndex = ds.getSchema().addColumn(strings[2],
          strings[1], DataType.Float);

      // Every record is first set to -9999 in both new columns, so records the second loop does
      // not reach keep that value; with DebugFlags2 enabled only the first record is reset.
      for (int i = 0; i < ds.getRecordCount(); i++)
      {
        ds.getRecord(i).getValues().setFloat(zIndex, -9999.0F);
        ds.getRecord(i).getValues().setFloat(tempIndex, -9999.0F);

        if (DebugFlags2.enabled)
        {
          break;
        }
      }

      this.dataTable.findColumn("");
      this.dataTable.findColumn("");
      this.dataTable.findColumn("");

      // If the dataset lacks either coordinate column the method stops here, leaving the -9999
      // values and the new style in place.
      if (!ds.getSchema().hasColumn(strings[2],
          strings[3]))
      {
        return;
      }

      if (!ds.getSchema().hasColumn(strings[2],
          strings[0]))
      {
        return;
      }

      int xColumn = ds.getSchema().getColumnIndex(strings[2],
          strings[3]);

      int yColumn = ds.getSchema().getColumnIndex(strings[2],
          strings[0]);

      double targetValue2 = this.distanceSlider.getValue();
      double bandwidth = this.bandwidthSlider.getValue();

      for (int i = 0; i < ds.getRecordCount(); i++)
      {
        ChartRow row = ds.getRecord(i).getValues();

        double x = row.getDouble(xColumn);
        double y = row.getDouble(yColumn);

        if (useBandwidth)
        {
          bandwidth = currentSettings.bandwidthAt(x, y, targetValue2);
        }

        float value = this.interpolator.valueAt(x, y);

        // With target 500, interpolated value 10 and bandwidth 10000 this gives 500 - 2000 * 10 /
        // 10000 = 498.
        double value2 = targetValue2 - 2000.0D * value / bandwidth;

        // Relative scale replaces the bandwidth result, so the same numbers give 500 + 10 = 510.
        if (useRelativeScale)
        {
          value2 = targetValue2 + value;
        }

        // The raw interpolated value goes to the second column and the scaled result to the column
        // named by fieldName.
        row.setDouble(tempIndex, (double) value);
        row.setDouble(zIndex, value2);

        if (DebugFlags2.enabled)
        {
          break;
        }
      }
    }

    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Reads dataTable and valueColumnName as left by the latest buildInterpolator call, since
   * selection changes clear only the interpolator. The three output columns are reset to -9999
   * before the enable check, so a disabled panel still overwrites them.
   */
  public void applyInverseDistance(DataSet ds, String fieldName)
  {
    try
    {
      if (ds == null)
      {
        return;
      }

      LayerStyle style = ds.getStyle();
      style.clear();

      style.addEntry(fieldName, Color.black, 3, Symbol.FilledSquare);

      int zIndex = ds.getSchema().addColumn(strings[2], fieldName,
          DataType.Float);

      int tempIndex = ds.getSchema().addColumn(strings[2],
          strings[1], DataType.Float);

      int pdIndex = ds.getSchema().addColumn(strings[2], this.valueColumnName,
          DataType.Float);

      for (int i = 0; i < ds.getRecordCount(); i++)
      {
        ds.getRecord(i).getValues().setFloat(zIndex, -9999.0F);
        ds.getRecord(i).getValues().setFloat(tempIndex, -9999.0F);
        ds.getRecord(i).getValues().setFloat(pdIndex, -9999.0F);

        if (DebugFlags2.enabled)
        {
          break;
        }
      }

      if (!this.enableCheckBox.isSelected())
      {
        return;
      }

      if (this.dataTable == null)
      {
        return;
      }

      // An empty table is rejected here, so the inner loop below always runs at least once.
      if (this.dataTable.getRowCount() < 1)
      {
        return;
      }

      int xc = this.dataTable.findColumn("");
      int yc = this.dataTable.findColumn("");
      int zc = this.dataTable.findColumn("");
      int vc = this.dataTable.findColumn(this.valueColumnName);

      if (!ds.getSchema().hasColumn(strings[2],
          strings[3]))
      {
        return;
      }

      if (!ds.getSchema().hasColumn(strings[2],
          strings[0]))
      {
        return;
      }

      int xColumn = ds.getSchema().getColumnIndex(strings[2],
          strings[3]);

      int yColumn = ds.getSchema().getColumnIndex(strings[2],
          strings[0]);

      double targetValue2 = this.distanceSlider.getValue();
      double bandwidth = this.bandwidthSlider.getValue();

      for (int i = 0; i < ds.getRecordCount(); i++)
      {
        ChartRow row = ds.getRecord(i).getValues();

        double x = row.getDouble(xColumn);
        double y = row.getDouble(yColumn);

        // tiny start value keeps the weight sum from being zero
        double sw = 1e-60;

        double pd = 0.0D;

        double sumz = 0.0D;

        // weight each sample by 1 / (1 + distance^2), squared
        for (int j = 0; j < this.dataTable.getRowCount(); j++)
        {
          double xx = this.dataTable.getDouble(j, xc);
          double yy = this.dataTable.getDouble(j, yc);

          xx = x - xx;
          yy = y - yy;

          double zz = this.dataTable.getDouble(j, zc);
          double v = this.dataTable.getDouble(j, vc);

          // A sample at the same point gets weight 1, one unit away gets (1 / 2) squared = 0.25,
          // and two units away gets (1 / 5) squared = 0.04.
          double d = 1.0D / (1.0D + xx * xx + yy * yy);
          d *= d;

          pd += v * d;
          sumz += zz * d;
          sw += d;

          if (DebugFlags2.enabled)
          {
            break;
          }

        }

        // Dividing by the weight sum turns pd and sumz into weighted averages of the sample values
        // and z values.
        pd /= sw;
        double sumz2 = sumz / sw;

        // Same scaling as applyInterpolation, but always with the slider bandwidth and never the
        // relative or per-location modes.
        double value = targetValue2 - 2000.0D * sumz2 / bandwidth;

        row.setDouble(pdIndex, pd);

        row.setDouble(tempIndex, sumz2);
        row.setDouble(zIndex, value);

        if (DebugFlags2.enabled)
        {
          break;
        }
      }
    }

    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Both fields are cleared first, so any early return or exception after this point leaves the
   * interpolator null.
   */
  protected void buildInterpolator()
  {
    try
    {
      this.interpolator = null;
      this.dataTable = null;
      String dsName = this.datasetBox.getSelectedName();
      String xName = this.xColumnBox.getSelectedName();
      String yName = this.yColumnBox.getSelectedName();
      this.valueColumnName = this.valueColumnBox.getSelectedName();
      this.dataTable = SurfaceGridder.buildTable(dsName, xName, yName, this.valueColumnName);

      if (this.dataTable == null)
      {
        return;
      }

      int numSamples = this.dataTable.getRowCount();

      if (numSamples < 1)
      {
        return;
      }

      int xc = this.dataTable.findColumn("");
      int yc = this.dataTable.findColumn("");
      int vc = this.dataTable.findColumn("");

      double[] xList = new double[numSamples];
      double[] yList = new double[numSamples];
      double[] valList = new double[numSamples];

      // Copies each sample into parallel arrays, so index i holds one sample's x, y and value;
      // with DebugFlags2 enabled only the first sample is copied and the rest stay 0.
      for (int i = 0; i < numSamples; i++)
      {
        xList[i] = this.dataTable.getDouble(i, xc);
        yList[i] = this.dataTable.getDouble(i, yc);
        valList[i] = this.dataTable.getDouble(i, vc);

        if (DebugFlags2.enabled)
        {
          break;
        }
      }

      this.interpolator = new Interpolator();
      this.interpolator.setPoints(xList, yList, valList);

      double sampleLimit = 200.0D;
      // Advanced mode raises the limit passed to compute from 200 to 500.
      if (AppContext2.getInstance().isAdvanced())
      {
        sampleLimit = 500.0D;
      }

      this.interpolator.enabled = true;

      this.interpolator.compute(2000.0D, sampleLimit, true);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Refresh button handler and the constructor's last step; it clears the interpolator before
   * reloading so stale samples are not reused.
   */
  public void loadDataSets()
  {
    try
    {
      this.interpolator = null;

      DatabaseConnection database = getDataSource();
      ArrayList dsNames = database.listTables();
      this.datasetBox.setItems(dsNames);
      refreshColumns();
    }
    catch (Exception ex)
    {

      ErrorLog.log(ex);
    }
  }

  /**
   * A null or empty dataset name returns before the column lists or interpolator are touched. The
   * same column list is given to all three column selectors.
   */
  public void refreshColumns()
  {
    try
    {
      String dsName = this.datasetBox.getSelectedName();

      if (dsName == null)
      {
        return;
      }

      if (dsName.length() < 1)
      {
        return;
      }

      DatabaseConnection database = getDataSource();
      ArrayList columnNames = database.getColumnNames(dsName);
      this.xColumnBox.setItems(columnNames);
      this.yColumnBox.setItems(columnNames);
      this.valueColumnBox.setItems(columnNames);
      this.interpolator = null;
    }

    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  @Override
  public void onUpdate(Object id)

  {
    try
    {
      this.updateHandler.notifyListeners(this, null);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  public void valueChanged(ListSelectionEvent evt)
  {
  }

  /**
   * The refresh button reloads the table list; the enable box and apply button both notify
   * updateHandler's listeners; events from any other source are ignored.
   */
  public void actionPerformed(ActionEvent evt)
  {
    try
    {
      if (evt.getSource() == this.refreshButton)
      {
        loadDataSets();
        return;
      }
      else
        if (evt.getSource() == this.enableCheckBox)
        {
          this.updateHandler.notifyListeners(this, null);
          return;
        }
        else
          if (evt.getSource() != this.applyButton)
          {
            return;
          }

      this.updateHandler.notifyListeners(this, null);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * A null interpolator means the selections changed since the last build; dataTable and
   * valueColumnName keep the values from that last build.
   */
  protected Interpolator interpolator;
  protected DataTable dataTable;
  protected String valueColumnName;

  /**
   * A table change reloads the columns and drops the interpolator; any of the three column
   * selectors only drops it; any other id returns without change.
   */
  public void onChange(Object id, Object data)
  {
    try
    {
      if (id == this.datasetBox)
      {
        refreshColumns();
        this.interpolator = null;
        return;
      }
      else
        if (id == this.xColumnBox)
        {
        }
        else
          if (id == this.yColumnBox)
          {
          }
          else
            if (id != this.valueColumnBox)
            {
              return;
            }

      this.interpolator = null;
    }

    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  // strings are stored XOR-encoded with a repeating five-value key
  private static String decode(String value)
  {
    char[] chars = value.toCharArray();
    for (int pos = 0; pos < chars.length; pos++)
    {
      int key;
      switch (pos % 5)
      {
        case 0:
          key = 50;
          break;
        case 1:
          key = 88;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 9;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ key);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }

  /**
   * Runs once at class load, so strings is filled before any constructor or method indexes it with
   * 0 through 19.
   */
  static
  {
    String[] encoded = {
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", "", "", "", "" };

    String[] decoded = new String[encoded.length];
    for (int idx = 0; idx < encoded.length; idx++)
    {
      decoded[idx] = decode(encoded[idx]);
    }
    strings = decoded;
  }
}
