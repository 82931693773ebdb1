/*
 * Builds a vertical panel that lets the user link a database sheet and pick the x, y and value
 * columns used for a plotted track. The sheet list comes from the application database, and each
 * sheet change reloads the column lists for that sheet. Ticking either checkbox or changing the
 * value column notifies the listeners on actionHandler. Those listeners can then call buildResult,
 * which queries the chosen sheet and fills one shared TrackOwner, or gets null when the link box
 * is off.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class ColumnPickerPanel extends BoxPanel
   implements ActionListener,
              SelectionListener
{
   /**
    * Outside code registers on this handler to hear about changes to the label box, the link box
    * and the value column.
    */
   public Preview getActionHandler() {
      return actionHandler;
   }
   protected Preview actionHandler = new Preview();
   
   protected JCheckBox hasTargetBox = new JCheckBox(strings[3]);
   protected JCheckBox useLabelsBox = new JCheckBox(strings[6]);
   protected JCheckBox extraCheckBox = new JCheckBox(strings[3]);

   protected ColumnSelector sheetCombo   = new ColumnSelector();
   protected JButton refreshButton;
   
   protected ColumnSelector xColumnCombo = new ColumnSelector();
   protected ColumnSelector yColumnCombo = new ColumnSelector();
   protected ColumnSelector valueColumnCombo = new ColumnSelector();
   
   /**
    * A single instance is reused by every buildResult call, so a caller holding an earlier return
    * sees it overwritten by the next call.
    */
   protected TrackOwner result = new TrackOwner();
   
   /**
    * Widgets are added from top to bottom, and reloadSheets runs last so the lists fill only once
    * every selector is placed and listening. An exception at any step is reported and leaves the
    * panel partly built.
    */
   public ColumnPickerPanel()
   {
      super(Orientation.Vertical,0,null);
      try {
         addComponent(hasTargetBox,0);
         addComponent(useLabelsBox,0);
         
         useLabelsBox.addActionListener(this);
         hasTargetBox.addActionListener(this);
         
         BoxPanel controlBar = addBox(Orientation.Horizontal, 0,strings[5],0);
         
         controlBar.addComponent(sheetCombo,0);
         refreshButton = controlBar.addButton(strings[2],this,0);
         
         FormGrid grid = addGrid(0,strings[4],0);
         
         // The x and y rows carry empty labels; only the value row gets a label text.
         grid.addRow(0, new JLabel(""), xColumnCombo);
         grid.addRow(1, new JLabel(""), yColumnCombo);
         grid.addRow(2, new JLabel(strings[7]), valueColumnCombo);
         
         xColumnCombo.getNotifier().addListener(this);
         yColumnCombo.getNotifier().addListener(this);
         valueColumnCombo.getNotifier().addListener(this);
         sheetCombo.getNotifier().addListener(this);
         
         reloadSheets();
      } catch(Exception e) {
         ErrorLog.report(e);
      }
   }
   /**
    * Returns null when the link box is unchecked or any step throws. Otherwise it queries the
    * selected sheet under a name made by formatting strings[0] with the sheet name. It then stores
    * the three selected column names, the label flag and a fixed symbol of size 13 as a filled
    * oval.
    */
   public TrackOwner buildResult() {
      try {
         if(isLinkChecked() == false)
            return null;
         
         String sheetName = sheetCombo.getSelectedName();
      
         String xColumnName = xColumnCombo.getSelectedName();
         String yColumnName = yColumnCombo.getSelectedName();
         String valueColumnName = valueColumnCombo.getSelectedName();
         
         String tableFileName = String.format(strings[0],sheetName);
         
         DataTable newTable = 
            AppContext2.getInstance().getDatabase().query(
                                             sheetName, 
                                             tableFileName,
                                             DefaultStyle.DEFAULT);
         
         result.setTable(newTable);
         result.setXColumn(xColumnName);
         result.setYColumn(yColumnName);
         result.setValueColumn(valueColumnName);
         result.showLabels = isUseLabels();
         result.symbolSize = 13;
         result.symbol = Symbol.FilledOval;
         
         return result;
      } catch(Exception e) {
         ErrorLog.report(e);
      }
      return null;
   }
   
   public boolean isUseLabels() {
      try {
         return useLabelsBox.isSelected();
      } catch(Exception e) {
         ErrorLog.report(e);
      }
      return false;
   }
   
   /**
    * Also returns false when reading the box throws.
    */
   public boolean isLinkChecked() {
      try {
         if(hasTargetBox.isSelected())
            return true;
         else
            return false;
      } catch(Exception e) {
         ErrorLog.report(e);
      }
      return false;
   }
   
   /**
    * Falls back to strings[1] when reading the selector throws.
    */
   public String getValueColumn() {
      try {
         return valueColumnCombo.getSelectedName();
      } catch(Exception e) {
         ErrorLog.report(e);
      }
      return strings[1];
   }
   
   /**
    * The link box is enabled only when the database lists at least one table. With zero tables it
    * is also unchecked, so buildResult returns null until a sheet exists.
    */
   protected void reloadSheets() {
      try {
         DatabaseConnection dataSet = AppContext2.getInstance().getDatabase();
         
         ArrayList<String> sheetNames = dataSet.listTables();
         
         hasTargetBox.setEnabled(sheetNames.size() >= 1);
         
         if(sheetNames.size() < 1) {
            hasTargetBox.setSelected(false);
         }
         
         sheetCombo.setItems(sheetNames);
         
         // Columns are reloaded because the sheet list, and so the selected sheet, may have just
         // changed.
         reloadColumns();
      } catch(Exception e) {
         ErrorLog.report(e);
      }
   }
   
   /**
    * With zero tables, all three column selectors get empty lists, and the method returns before
    * reading the sheet selector. Otherwise each selector gets the column names of the selected
    * sheet.
    */
   protected void reloadColumns() {
      try {
         DatabaseConnection sourceFile = AppContext2.getInstance().getDatabase();
            
         if(sourceFile.listTables().size() < 1) { 
         	xColumnCombo.setItems(new ArrayList<String>());
         	yColumnCombo.setItems(new ArrayList<String>());
         	valueColumnCombo.setItems(new ArrayList<String>());
         	
         	return;
         }
         
         String selectedSheet = sheetCombo.getSelectedName();
         
         ArrayList<String> headers = sourceFile.getColumnNames(selectedSheet);
         
         xColumnCombo.setItems(headers);
         yColumnCombo.setItems(headers);
         valueColumnCombo.setItems(headers);
      } catch(Exception e) {
         ErrorLog.report(e);
      }
   }
   
   /**
    * The refresh button reloads sheets and then columns. Either checkbox only notifies listeners,
    * with this panel as sender and a null argument.
    */
   public void actionPerformed(ActionEvent e) {
      try {
         if(e.getSource() == refreshButton) {
            reloadSheets();
         } else if(e.getSource() == useLabelsBox) {
            actionHandler.notifyListeners(this,null);
         } else if(e.getSource() == hasTargetBox) {
            actionHandler.notifyListeners(this,null);
         }
      } catch(Exception ex) {
         ErrorLog.report(ex);
      }
   }

   /**
    * A sheet change reloads the column lists, and a value-column change notifies listeners.
    * Changes to the x or y selector are ignored here.
    */
   public void onChange(Object sender, Object eventArgument) {
      try {
         if(sender == sheetCombo) {
            reloadColumns();
         } else if(sender == valueColumnCombo) {
            actionHandler.notifyListeners(this,null);
         }
      } catch(Exception e) {
         ErrorLog.report(e);
      }
   }
   /**
    * Filled once by the static block below and read by fixed index.
    */
   private static final String[] strings;
   static {

      // Each pass XORs the characters of u with a five-entry key cycling by position, stores the
      // result in s[p], resets u and advances p. Both p = -1 and p = 0 write s[0], and the pass
      // with p = 7 ends the loop.
      String[] s = new String[8];
      String u = "";
      int p = -1;
      roundRobin02: do {
         char[] e = u.toCharArray();
         for(int i = 0; i < e.length; i++)
            e[i] ^= i % 5 == 0 ? 'a' : i % 5 == 1 ? '\u001A' : i % 5 == 2 ? 'e' : i % 5 == 3 ? '~' : '$';
         u = new String(e).intern();
         switch(p) {
            case -1: s[ 0] = u; u = ""; p =  0; continue roundRobin02;
            case  0: s[ 0] = u; u = ""; p =  1; continue roundRobin02;
            case  1: s[ 1] = u; u = ""; p =  2; continue roundRobin02;
            case  2: s[ 2] = u; u = ""; p =  3; continue roundRobin02;
            case  3: s[ 3] = u; u = ""; p =  4; continue roundRobin02;
            case  4: s[ 4] = u; u = ""; p =  5; continue roundRobin02;
            case  5: s[ 5] = u; u = ""; p =  6; continue roundRobin02;
            case  6: s[ 6] = u; u = ""; p =  7; continue roundRobin02;
            case  7: s[ 7] = u; break roundRobin02;
         }
      } while(true);
      strings = s;
   }
}
