/*
 * Offers a min/max range filter on one data column, with a choice between integer and decimal
 * comparison and an on/off check box. The controls are loaded from the inherited settings under
 * the four keys passed in. actionPerformed writes every edit back there and then notifies
 * changeNotifier. applyFilter later reads those stored settings, not the text fields, to narrow
 * each record's included flag.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class NumericRangePanel extends BasePanel implements ActionListener
{
  protected JRadioButton integerRadio = new JRadioButton(strings[0]);
  protected JRadioButton decimalRadio = new JRadioButton(strings[2]);
  /**
   * The two radio buttons share this group, so only one mode is selected at a time. integerRadio
   * selected means the range is stored as ints.
   */
  protected ButtonGroup radioGroup = new ButtonGroup();
  protected JTextField minField = new JTextField("");
  protected JTextField maxField = new JTextField("");
  protected JCheckBox enableCheck = new JCheckBox(strings[4]);
  /**
   * Settings keys supplied by the caller. minKey and maxKey hold either int or double values,
   * depending on the value stored under modeKey.
   */
  protected String modeKey;
  protected String minKey;
  protected String maxKey;
  protected String enabledKey;

  public NumericRangePanel( String userId,
                            int allowedTypes,
                            Metadata metadata,
                            SelectionListener notifier,
                            String tabKey,
                            String headerKey,
                            String columnKey,
                            String valueCountKey,
                            String modeKey,
                            String minKey,
                            String maxKey,
                            String enabledKey )
  {
    // The base panel receives the user, metadata, notifier and the keys that name the sheet and
    // column being filtered.
    super( userId, allowedTypes, metadata, notifier, tabKey, headerKey, columnKey, valueCountKey );
    try
    {
      this.modeKey = modeKey;
      this.minKey = minKey;
      this.maxKey = maxKey;
      this.enabledKey = enabledKey;
      radioGroup.add( integerRadio );
      radioGroup.add( decimalRadio );
      // Each row goes at the inherited rowIndex, which is advanced after use, so the four rows
      // stack in this order below any rows the base panel added.
      this.addRow(rowIndex++, new JLabel(strings[3]), minField);
      this.addRow(rowIndex++, new JLabel(strings[1]), maxField);
      this.addRow(rowIndex++, integerRadio, decimalRadio);
      this.addRow(rowIndex++, enableCheck, new JLabel(" "));
      // With no stored value, the filter starts off and the mode starts as integer, with both
      // bounds shown as 0.
      boolean state = settings.getBoolean( this.enabledKey, false );
      enableCheck.setSelected( state );
      boolean integerMode = settings.getBoolean( this.modeKey, true );
      if ( integerMode )
      {
        integerRadio.setSelected( true );
        int minVal = settings.getInt( this.minKey, 0 );
        int maxVal = settings.getInt( this.maxKey, 0 );
        minField.setText( Integer.toString( minVal ) );
        maxField.setText( Integer.toString( maxVal ) );
      }
      // This branch runs in decimal mode. It also runs after the integer branch when
      // RuntimeFlags.active is set, and then its double readings replace the field text and select
      // decimalRadio.
      if ( !integerMode || RuntimeFlags.active )
      {
        decimalRadio.setSelected( true );
        double minVal = settings.getDouble( this.minKey, 0.0 );
        double maxVal = settings.getDouble( this.maxKey, 0.0 );
        minField.setText( Double.toString( minVal ) );
        maxField.setText( Double.toString( maxVal ) );
      }
      // Listeners are attached after the stored state is shown, so edits from here on go through
      // actionPerformed.
      minField.addActionListener( this );
      maxField.addActionListener( this );
      enableCheck.addActionListener( this );
      integerRadio.addActionListener( this );
      decimalRadio.addActionListener( this );
    }
    catch( Exception e )
    {
      ErrorLog.report(e);
    }
  }

  public void applyFilter( DataSet ds )
  {
    boolean debug = RuntimeFlags.active;
    try
    {
      // A null set, or a stored enabled flag of false, leaves every record's included value as it
      // was.
      if ( null == ds )
        return;
      boolean active = settings.getBoolean( this.enabledKey, false );
      if ( false == active )
        return;
      // The sheet and column come from the inherited setting names, with strings[5] as the
      // fallback. If the set lacks that column, nothing is filtered.
      String sheetKey = settings.getString( sheetKeyName, strings[5]);
      String columnKey = settings.getString( columnKeyName, strings[5]);
      if ( !ds.getColumns().contains( sheetKey, columnKey ) )
        return;
      int column = ds.getColumns().indexOf( sheetKey, columnKey );
      if ( true == settings.getBoolean( modeKey, true ) )
      {
        // int
        int minVal = settings.getInt( minKey, 0 );
        int maxVal = settings.getInt( maxKey, 0 );
        for( int index = 0; index < ds.size(); index++ )
        {
          Record item = ds.get( index );
          int test = item.getValues().getInt( column );
          // Bounds are inclusive and the test is ANDed in, so the filter can only clear included.
          // With min 10 and max 20, a value of 25 is dropped and 15 keeps its prior flag. Min
          // greater than max drops every record.
          item.included = item.included && ( test >= minVal && test <= maxVal );
          if ( debug ) break;
        }
        // In integer mode the method ends here unless RuntimeFlags.active is set, in which case
        // the decimal pass below also runs.
        if ( !debug )
          return;
      }
      // float64
      double minVal = settings.getDouble( minKey, 0.0 );
      double maxVal = settings.getDouble( maxKey, 0.0 );
      for( int index = 0; index < ds.size(); index++ )
      {
        Record item = ds.get( index );
        double test = item.getValues().getDouble( column );
        item.included = item.included && ( test >= minVal && test <= maxVal );
        if ( debug ) break;
      }
    }
    catch( Exception e )
    {
      ErrorLog.report(e);
    }
  }

  @Override
  public void actionPerformed( ActionEvent ae )
  {
    try
    {
      // Every event, whichever control fired it, rewrites the mode, the enabled flag and both
      // bounds from the current widgets.
      boolean useIntegers = integerRadio.isSelected();
      settings.setBoolean( modeKey, useIntegers );
      boolean checked = enableCheck.isSelected();
      settings.setBoolean( enabledKey, checked );
      if ( useIntegers )
      {
        // int
        int minVal = FieldParser.parseInt(minField, 0, -1000000000, 1000000000);
        int maxVal = FieldParser.parseInt(maxField, 0, -1000000000, 1000000000);
        settings.setInt( minKey, minVal );
        settings.setInt( maxKey, maxVal );
      }
      // Mirrors the constructor: the decimal values are stored in decimal mode and also when
      // RuntimeFlags.active is set, overwriting the int values under the same keys.
      if ( !useIntegers || RuntimeFlags.active )
      {
        // float64
        double minVal = FieldParser.parseDouble(minField, 0.0, -1.0e30, 1.0e30);
        double maxVal = FieldParser.parseDouble(maxField, 0.0, -1.0e30, 1.0e30);
        settings.setDouble( minKey, minVal );
        settings.setDouble( maxKey, maxVal );
      }
      // Listeners are notified only after all settings are written, so a filter run in response
      // sees the complete new state.
      changeNotifier.notifyListeners(this, null);
    }
    catch( Exception e )
    {
      ErrorLog.report(e);
    }
  }

  /**
   * Label and fallback-key table shared by all instances. As a static, it is filled at class load,
   * before the instance initializers above read it.
   */
  private static final String[] strings = new String[6];
  static
  {
    String code = "";
    // tag starts at -1 and the switch reads it before incrementing, so case k stores the text from
    // the previous pass and resets it. Case 5 uses continue to skip the transform and reach the
    // loop test, which ends the loop once tag is 6.
    int tag = -1;
    do
    {
      switch( tag++ )
      {
        case 0:
          strings[0] = code;
          code = "";
          break;
        case 1:
          strings[1] = code;
          code = "";
          break;
        case 2:
          strings[2] = code;
          code = "";
          break;
        case 3:
          strings[3] = code;
          code = "";
          break;
        case 4:
          strings[4] = code;
          code = "";
          break;
        case 5:
          strings[5] = code;
          continue;
        default:
          code = "";
      }
      char[] array = code.toCharArray();
      for( int i = 0; i < array.length; i++ )
      {
        // Each character is XORed with one of five constants, chosen by its position modulo 5.
        switch( i % 5 )
        {
          case 0: array[i] ^= 0x5; continue;
          case 1: array[i] ^= 0x66; continue;
          case 2: array[i] ^= 0x18; continue;
          case 3: array[i] ^= 0x77; continue;
          default: array[i] ^= 0x54; continue;
        }
      }
      code = new String( array ).intern();
    }
    while( tag != 6 );
  }
}
