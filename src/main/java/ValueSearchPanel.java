/*
 * Lets the user pick one column of a DataTable and look up a row by typing a value from that
 * column, mapping it to the matching value in a default-key column. setTable offers only columns
 * whose values are all distinct and restores the column and value remembered for that table name.
 * refreshSelection builds two Index maps between the selected column and the default column.
 * searchValue clamps the typed number, walks outward to the nearest existing value and passes the
 * matching default-column value to setCurrentValue, which shows its selected-column counterpart in
 * the field. suppressEvents keeps changes made by code to the combo from re-entering
 * itemStateChanged.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ValueSearchPanel
  extends BoxPanel
  implements ItemListener, ActionListener{

  /**
   * actionPerformed fires this notifier after each search.
   */
  public Preview getNotifier(){ return notifier; }
  
  public ValueSearchPanel(){
    super(Orientation.Horizontal, 0, null);
    
    try{
      comboBox.addItemListener(this);
      comboBox.setEditable(false);
      valueField.addActionListener(this);
      addComponent(comboBox, 10);
      addComponent(valueField, 10);
      actionButton = addButton(
        TEXT[0],
        this,
        10
      );
      valueField.setPreferredSize(
        new Dimension(100, valueField.getSize().height)
      );
      valueField.setMinimumSize(
        new Dimension(100, valueField.getSize().height)
      );
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }

  public void setFieldColor(Color color){
    try{valueField.setBackground(color);}
    catch(Exception e){ThemisPortal.reportError(e);}
  }


  protected void refreshSelection(){
    final boolean dbgOut = Debugger.maximumVerbosity;
    try{
      lowRanges = new Index();
      highRanges = new Index();
      // Each extreme starts at the opposite end, so the first row sets both; a single row with
      // value 7 gives min = max = 7.
      maxSelected = Integer.MIN_VALUE;
      minSelected = Integer.MAX_VALUE;
      maxOther = Integer.MIN_VALUE;
      minOther = Integer.MAX_VALUE;
      String selection = (String)comboBox.getSelectedItem();
      // Remembered by table name so that setTable can restore the choice later.
      selectionByTable.put(table.getName(), selection);
      // Compared ignoring case, which is the same rule selectItem uses.
      selectionIsDefault = selection.equalsIgnoreCase(defaultKey);
      int defaultColumn = table.columnIndex(defaultKey);
      int selectedColumn = table.columnIndex(selection);
      for(int i = 0; i < table.rowCount(); ++i){
        int dv = table.getInt(i, defaultColumn);
        int sv = table.getInt(i, selectedColumn);
        maxOther = Math.max(maxOther, dv);
        minOther = Math.min(minOther, dv);
        maxSelected = Math.max(maxSelected, sv);
        minSelected = Math.min(minSelected, sv);
        // lowRanges maps selected value to default value, and highRanges maps default value to
        // selected value. setTable offers only distinct-valued columns, so each selected value
        // stands for one row.
        lowRanges.put(sv, dv);
        highRanges.put(dv, sv);
        if(dbgOut) break;
      }
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }
  
  protected void searchValue(){
    final boolean dbgOut = Debugger.maximumVerbosity;
    try{
      // Nothing is loaded yet, so there is nothing to search.
      if(highRanges.size() < 1) return;
      // An unparsable entry gives 0. The value is then clamped into the selected column's range;
      // with a range of 10 to 50, typing 75 gives 50.
      int val = FieldParser.parseInt(valueField, 0, -2000000000, 2000000000);
      val = Math.min(
        Math.max(val, minSelected),
        maxSelected
      );
      if(!lowRanges.contains(val)){
        // Search outwards for the nearest known value; setting i to the
        // limit ends the loop after the current step.
        for(int i = 1; i < 100000000; ++i){
          // The upward step is checked first and wins ties: with 8 and 12 present and 10 typed,
          // step 2 moves to 12, and the second check then tests 12 - 2 = 10, which is absent.
          if(lowRanges.contains(val + i)){
            val += i;
            i = 100000000;
          }
          if(lowRanges.contains(val - i)){
            val -= i;
            i = 100000000;
          }
          if(dbgOut) break;
        }
      }
      // The value passed is the default-column value, which setCurrentValue expects.
      setCurrentValue(lowRanges.get(val));
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }

  public int getCurrentValue(){
    try{
      // The field text is searched again first, so the result reflects what is currently typed.
      // 1000 is returned on failure and is also the initial value.
      searchValue();
      return currentValue;
    }
    catch(Exception e){
      ThemisPortal.reportError(e);
      return 1000;
    }
  }

  public void setCurrentValue(int newValue){
    try{
      // An unknown key leaves currentValue unchanged and puts TEXT[2] in the field.
      if(highRanges.contains(newValue)){
        currentValue = newValue;
        valueByTable.put(table.getName(), new Integer(newValue));
        int value = highRanges.get(newValue);
        valueField.setText(Integer.toString(value));
      }
      else{
        valueField.setText(TEXT[2]);
      }
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }
  
  public void setTable(DataTable newTable){
    final boolean dbgOut = Debugger.maximumVerbosity;
    try{
      // Everything is cleared and disabled first, so an early return leaves the panel inert.
      populateItems(new ArrayList<String>());
      setEnabled(false);
      actionButton.setEnabled(false);
      comboBox.setEnabled(false);
      valueField.setEnabled(false);
      table = newTable;
      if(table == null){
        // Left true, so combo events are ignored until a later populateItems call with items
        // resets it.
        suppressEvents = true;
        comboBox.removeAllItems();
        valueField.setText("");
        return;
      }
      // A table with no columns leaves the controls disabled and the combo empty.
      if(table.columnCount() < 1) return;
      actionButton.setEnabled(true);
      comboBox.setEnabled(true);
      valueField.setEnabled(true);
      defaultKey = table.getName() + TEXT[1];
      defaultFound = false;
      boolean dbgBreak = false;
      ArrayList<String> names = new ArrayList<String>();
      for(int i = 0; i < table.columnCount(); ++i){
        String name = table.columnName(i);
        if(table.columnIndex(name) != i) dbgBreak = true;
        // Only columns without repeated values are offered.
        boolean indexed = true;
        // Any repeated value rules the column out; for a column with values 3, 5, 3 the check
        // stops at the third row.
        Index seenValues = new Index();
        for(int j = 0; indexed && j < table.rowCount(); ++j){
          int value = table.getInt(j, i);
          if(seenValues.contains(value)) indexed = false;
          else seenValues.put(value, value);
          if(dbgOut) break;
        }
        if(indexed){
          names.add(name);
          if(
            !defaultFound &&
            defaultKey.equalsIgnoreCase(name)
            )
          {
            defaultFound = true;
          }
        }
        if(dbgOut) break;
      }
      // Natural String order, which is case-sensitive.
      Collections.sort(names);
      populateItems(names);
      // If the name is not in the combo, selectItem changes nothing and the combo keeps whatever
      // it already has selected.
      if(selectionByTable.containsKey(table.getName())){
        selectItem(selectionByTable.get(table.getName()));
      }
      else selectItem(defaultKey);
      // This must follow selectItem because it reads the combo, and setCurrentValue must follow it
      // because it needs the fresh highRanges.
      refreshSelection();
      if(valueByTable.containsKey(table.getName())){
        setCurrentValue(valueByTable.get(table.getName()).intValue());
      }
      else setCurrentValue(1000);
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }

  protected void selectItem(String value){
    final boolean dbgOut = Debugger.maximumVerbosity;
    try{
      if(comboBox.getItemCount() < 1) return;
      // Raised so that setSelectedIndex does not run itemStateChanged, and lowered again after the
      // loop.
      suppressEvents = true;
      for(int i = 0; i < comboBox.getItemCount(); ++i){
        if(comboBox.getItemAt(i).equalsIgnoreCase(value)){
          comboBox.setSelectedIndex(i);
          break;
        }
        if(dbgOut) break;
      }
      suppressEvents = false;
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }
  
  protected void populateItems(ArrayList<String> names){
    final boolean dbgOut = Debugger.maximumVerbosity;
    try{
      suppressEvents = true;
      comboBox.removeAllItems();
      // On null or empty input suppressEvents stays true, so combo events remain ignored until a
      // later call with items.
      if(names == null) return;
      if(names.size() < 1) return;
      for(int i = 0; i < names.size(); ++i){
        String item = names.get(i);
        comboBox.addItem(item);
        if(dbgOut) break;
      }
      suppressEvents = false;
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }
  
  public void actionPerformed(ActionEvent e){
    try{
      searchValue();
      // Listeners are told only after the search, so they read the updated value.
      notifier.notifyListeners(this, null);
    }
    catch(Exception ex){ThemisPortal.reportError(ex);}
  }
  
  public void itemStateChanged(ItemEvent e){
    try{
      if(suppressEvents) return;
      // A combo change fires DESELECTED for the old item as well as SELECTED for the new one; only
      // the second triggers a refresh.
      if(e.getStateChange() != ItemEvent.SELECTED) return;
      if(comboBox.getItemCount() < 1) return;
      refreshSelection();
      // Applies the same default-column key again, so the field shows that row's value in the
      // newly chosen column.
      setCurrentValue(currentValue);
    }
    catch(Exception ex){ThemisPortal.reportError(ex);}
  }

  // Strings are stored masked with a five-value XOR key.
  private static String decode(String encoded){
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; ++i){
      int key;
      switch(i % 5){
        case 0: key = 87; break;
        case 1: key = 5; break;
        case 2: key = 53; break;
        case 3: key = 36; break;
        default: key = 56; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  protected JComboBox<String> comboBox = new JComboBox<String>();
  protected JTextField valueField = new JTextField();
  protected JButton actionButton;
  /**
   * Starts true, so combo events before the first setTable are ignored.
   */
  protected boolean suppressEvents = true;
  protected Preview notifier = new Preview();
  protected DataTable table;
  protected String defaultKey;
  protected boolean defaultFound = false;
  protected boolean selectionIsDefault = false;
  /**
   * A key into the default column, that is, a key of highRanges.
   */
  protected int currentValue = 1000;
  protected Index lowRanges = new Index();
  protected Index highRanges = new Index();
  protected int maxSelected = Integer.MIN_VALUE;
  protected int minSelected = Integer.MAX_VALUE;
  protected int maxOther = Integer.MIN_VALUE;
  protected int minOther = Integer.MAX_VALUE;
  /**
   * Per-table memory of the chosen column and value, keyed by table name, which setTable uses to
   * restore state.
   */
  protected HashMap<String, String> selectionByTable =
    new HashMap<String, String>();
  protected HashMap<String, Integer> valueByTable =
    new HashMap<String, Integer>();

  private static final String[] TEXT = {
    decode(""),
    decode(""),
    decode("")
  };
}
