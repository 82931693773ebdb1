/*
 * A modal dialog that lets the user pick a data column and enter a number, then writes that number
 * into the column when OK is pressed. The constructor lays out a ColumnSelector, a value field and
 * OK/Cancel buttons, and fills the selector through refreshList() from the application database.
 * actionPerformed() routes OK to applyCalculation(), which skips a fixed set of column names and
 * otherwise fills the column through Config2 and refreshes the context; accepted is set only on
 * the OK path. accumulate() and shiftValues() walk a DataTable's unflagged rows for the selected
 * column, one summing into totalValue and totalWeight, the other subtracting offset.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ValueDialog extends JDialog implements SelectionListener, ActionListener
{
  /**
   * Decoded in the static block before any instance field initializer reads it, so the buttons and
   * value field get their texts.
   */
  private static final String[] strings;

  protected AppContext2 context;
  protected JButton cancelButton = new JButton(strings[12]);
  protected JButton okButton = new JButton(strings[18]);
  protected ColumnSelector selector = new ColumnSelector();
  protected JTextField valueField = new JTextField(strings[11]);
  protected double totalValue = 0;
  protected double offset = 0;
  /**
   * Starts just above zero rather than at zero; accumulate() adds 1 for each counted row.
   */
  protected double totalWeight = 1e-40;
  /**
   * Stays false unless OK was pressed; callers read it through isAccepted() after showDialog()
   * returns.
   */
  protected boolean accepted = false;

  public ValueDialog()
  {
    try
    {
      this.context = AppContext2.getInstance();
      getContentPane().setLayout(new BorderLayout());
      BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, null);
      BoxPanel selectionWell = panel.addBox(Orientation.Vertical, 3, strings[17], 0);
      selectionWell.addComponent(this.selector, 0);
      // Selection changes reach onChange, which ignores them.
      this.selector.getNotifier().addListener(this);
      this.selector.setCaption(strings[14]);
      BoxPanel valuePanel = panel.addBox(Orientation.Horizontal, 3, null, 0);
      String str = strings[16];
      JLabel valueLabel = new JLabel(str);
      valuePanel.addComponent(valueLabel, 0);
      valuePanel.addComponent(this.valueField, 10);
      BoxPanel standardPanel = new BoxPanel(Orientation.Horizontal, 3, null);
      standardPanel.addFiller(10);
      standardPanel.addComponent(this.okButton, 0);
      standardPanel.addComponent(this.cancelButton, 0);
      standardPanel.addFiller(10);
      this.okButton.addActionListener(this);
      this.cancelButton.addActionListener(this);

      //Compose main panel
      getContentPane().add(panel, strings[10]);
      getContentPane().add(standardPanel, strings[15]);

      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      // The window is sized here, before the column list is loaded, and is not packed again
      // afterwards.
      pack();

      //Load data
      refreshList();

      //Set form properties
      setTitle(strings[13]);
      setLocationRelativeTo(null);
      requestFocus();
    }
    catch (Exception E)
    {
      ErrorLog.log(E);
    }
  }

  /** The dialog for a layer attribute of a project: its column is chosen first. */
  public ValueDialog(ModelBinding binding, Project2 project)
  {
    this();
    // Runs after the no-argument constructor has loaded the columns, so the binding's key can be
    // preselected; project is not used.
    this.selector.setSelectedName(binding.getKey());
  }

  /** Shows the (modal) dialog until OK or Cancel. */
  public void showDialog()
  {
    // With APPLICATION_MODAL, setVisible(true) blocks the caller until OK, Cancel or closing
    // disposes the dialog.
    setVisible(true);
  }

  public boolean isAccepted()
  {
    return this.accepted;
  }

  public double getValue()
  {
    // Parses with the same arguments as applyCalculation(), so it yields the value that OK wrote.
    return FieldParser.parseDouble(this.valueField, 1000, 10, 100000);
  }

  /** Where the value goes: the zone drawn on the map (all points when there is none). */
  public SummaryText getResults()
  {
    return new SummaryText();
  }

  protected void refreshList()
  {
    try
    {
      //Both column kinds are enabled
      boolean canCalculateEffectiveValues = true;
      boolean canCalculateAdjustedValues = true;

      //Connect to dataset
      DatabaseConnection dataConn = getDataSet();
      ArrayList<String> columnList = null;

      //Get the list of columns
      if (canCalculateEffectiveValues && !canCalculateAdjustedValues)
        columnList = dataConn.getColumnNames(strings[1]);

      if (!canCalculateEffectiveValues && canCalculateAdjustedValues)
        columnList = dataConn.getColumnNames(strings[2]);

      if (canCalculateEffectiveValues && canCalculateAdjustedValues)
        columnList = dataConn.getCombinedColumnNames(strings[2], strings[1]);

      //Populate the column list
      this.selector.setEnabled(columnList != null);
      if (columnList != null)
        this.selector.setItems(columnList);
    }
    catch (Exception E)
    {
      ErrorLog.log(E);
    }
  }

  protected void accumulate(DataTable dataTable)
  {
    // When ConfigEntry.verbose is set, the loop below stops after the first row.
    boolean stopRequired = ConfigEntry.verbose;

    try
    {
      //Get the column and flag
      String columnName = this.selector.getSelectedName();

      //Test column name
      if (!dataTable.hasColumn(columnName)){
        return;//Do nothing
      }

      int column = dataTable.getColumnIndex(columnName);
      int flagColumn = dataTable.getColumnIndex(strings[0]);

      // Only rows whose flag column is false count: for unflagged values 2 and 3, totalValue grows
      // by 5 and totalWeight by 2. A table without the selected column leaves both totals
      // unchanged.
      for (int row = 0; row < dataTable.getRowCount(); row++)
      {
        if (!dataTable.getBoolean(row, flagColumn))
        {
          double value = dataTable.getDouble(row, column);
          this.totalValue += value;
          this.totalWeight += 1;
        }

        //Break out
        if (stopRequired){
          break;
        }
      }
    }
    catch (Exception E)
    {
      ErrorLog.log(E);
    }
  }

  protected void shiftValues(DataTable dataTable)
  {
    // As in accumulate(), a set ConfigEntry.verbose limits the loop to the first row.
    boolean stopRequired = ConfigEntry.verbose;

    try
    {
      //Get the column and flag
      String columnName = this.selector.getSelectedName();

      //Test column name
      if (!dataTable.hasColumn(columnName)){
        return;//Do nothing
      }

      int column = dataTable.getColumnIndex(columnName);
      int flagColumn = dataTable.getColumnIndex(strings[0]);

      for (int row = 0; row < dataTable.getRowCount(); row++)
      {
        if (!dataTable.getBoolean(row, flagColumn))
        {
          double value = dataTable.getDouble(row, column);
          // Changes the table in place: with offset 2, a value of 12 becomes 10; flagged rows keep
          // their values.
          value = value - this.offset;
          dataTable.setDouble(row, column, value);
        }

        //Break out
        if (stopRequired){
          break;
        }
      }
    }
    catch (Exception E)
    {
      ErrorLog.log(E);
    }
  }

  protected void applyCalculation()
  {
    try
    {
      //Parse
      double newValue = FieldParser.parseDouble(this.valueField, 1000, 10, 100000);
      String columnName = this.selector.getSelectedName();

      //These columns are left unchanged
      if (columnName.equalsIgnoreCase(strings[9]))
      {
        return;
      }
      else if (columnName.equalsIgnoreCase(strings[6]))
      {
        return;
      }
      else if (columnName.equalsIgnoreCase(strings[4]))
      {
        return;
      }
      else if (columnName.equalsIgnoreCase(strings[8]))
      {
        return;
      }
      else if (columnName.equalsIgnoreCase(strings[5]))
      {
        return;
      }
      else if (columnName.equalsIgnoreCase(strings[3]))
      {
        return;
      }
      else if (columnName.equalsIgnoreCase(strings[7]))
      {
        return;
      }
      // Writes the parsed value into the chosen column, then refreshes the shared context.
      Config2.fillColumn(columnName, -9.999999e6, newValue, Flag.NotUsed);
      this.context.refresh();
    }
    catch (Exception E)
    {
      ErrorLog.log(E);
    }

    try
    {
      // Reached after a fill or after an error logged in the block above, never after an early
      // return.
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    catch (Exception E)
    {
      ErrorLog.log(E);
    }
  }

  protected DatabaseConnection getDataSet()
  {
    try
    {
      // On any exception the error is logged and null is returned.
      return AppContext2.getInstance().getDatabase();
    }
    catch (Exception err) {
      ErrorLog.log(err);
    }

    return null;
  }

  @Override
  public void onChange(Object eventSource, Object selectedValue)
  {
    ;//Do nothing
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      if (event.getSource() == this.okButton)
      {
        // applyCalculation() catches its own errors, so accepted becomes true even when the fill
        // failed and was only logged.
        applyCalculation();
        this.accepted = true;
        dispose();
      }
      else
      {
        // Cancel disposes without touching accepted, so isAccepted() stays false.
        if (event.getSource() == this.cancelButton){
          dispose();
        }
      }
    }
    catch (Exception E)
    {
      ErrorLog.log(E);
    }
  }

  //Reverses the XOR encoding of the string table
  private static String decode(String encoded)
  {
    // Same scheme as in ModelPanel with its own five keys: each char is XORed with the key for its
    // position modulo 5, and the result is interned.
    char[] chars = encoded.toCharArray();
    for (int position = 0; position < chars.length; position++)
    {
      int key;
      switch (position % 5)
      {
        case 0:
          key = 62;
          break;
        case 1:
          key = 72;
          break;
        case 2:
          key = 115;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 40;
          break;
      }
      chars[position] = (char)(chars[position] ^ key);
    }
    return new String(chars).intern();
  }

  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", ""
    };
    // The result keeps the order of the encoded table, so strings[i] is the decoding of entry i.
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
      strings[index] = decode(encoded[index]);
  }
}
