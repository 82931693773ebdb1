/*
 * Shows a modal dialog that copies values from a database sheet into one column of a source table,
 * matching rows by an integer key. The mode decides where the source table comes from and whether
 * the result is saved. On OK, applyImport maps each key value in the source table to its row,
 * rejecting duplicates, and can first fill the target column with a constant. It then queries the
 * chosen sheet and writes each matched value into the mapped source row. The dialog closes only
 * when applyImport succeeds or the user cancels.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ImportDialog extends JDialog
   implements SelectionListener,
              ActionListener
{
   /**
    * Decides where table comes from and whether applyImport saves the written column.
    */
   protected Registry mode;
   protected String sourceName;
   
   protected AppContext2 context;
   
   /**
    * Source table: its value column supplies the keys, and its z column receives the copied
    * numbers.
    */
   protected DataTable table;
   
   
   protected JButton okButton     = new JButton(strings[12]);
   protected JButton cancelButton = new JButton(strings[15]);
   
   protected ColumnSelector sheetCombo   = new ColumnSelector();
   protected ColumnSelector xColumnCombo = new ColumnSelector();
   protected ColumnSelector yColumnCombo = new ColumnSelector();
   protected ColumnSelector zColumnCombo = new ColumnSelector();
   
   protected ColumnSelector valueCombo  = new ColumnSelector();
   
   protected JCheckBox  scaleCheckBox = new JCheckBox(strings[4]);
   protected JTextField scaleField    = new JTextField(strings[14]);
   
   
   // Open up dialog for choosing importable items.
   public ImportDialog(Registry mode, String source) {
      super();
      try {
         this.mode = mode;
         this.sourceName = source;
   
         // The context is kept for the table lookups in this constructor and for applyImport.
         context = AppContext2.getInstance();
         
         getContentPane().setLayout(new BorderLayout());
         
         // Set up data source panels
         BoxPanel dataSourcePanel = new BoxPanel(Orientation.Vertical,3,null);
         
         FormGrid dsGrid = dataSourcePanel.addGrid(3,strings[3],0);
         
         int row = 0;
         dsGrid.addRow(row++, new JLabel(strings[8]), sheetCombo);
         dsGrid.addRow(row++, new JLabel(strings[10]), yColumnCombo);
         dsGrid.addRow(row++, new JLabel(strings[13]), xColumnCombo);
         
         sheetCombo.getNotifier().addListener(this);
         
         // Fill in initial values
         if(mode == Registry.Geometry) {
            // In Geometry mode, sourceName picks the primary or the secondary table, ignoring
            // case. Any other name leaves table null, so the setItems call below throws and the
            // catch reports it.
            if(sourceName.equalsIgnoreCase(strings[9]))
               table = context.getPrimaryTable();
            if(sourceName.equalsIgnoreCase(strings[11])) {
               table = context.getSecondaryTable();
            }
         } else if(mode == Registry.Import) {
            // In Import mode, the source is queried under sourceName, with strings[1] prepended to
            // form the table name.
            table = context.getDatabase().query(sourceName, strings[1] + sourceName, DefaultStyle.DEFAULT);
         }
         
         // Set up value data panels
         FormGrid valuePanel = dataSourcePanel.addGrid(3,strings[6],0);
         
         row = 0;
         valuePanel.addRow(row++, new JLabel(strings[10]), valueCombo);
         valuePanel.addRow(row++, new JLabel(strings[13]), zColumnCombo);
         valuePanel.addRow(row++, new JLabel(" "), scaleCheckBox);
         valuePanel.addRow(row++, new JLabel(strings[2]), scaleField);
         
         scaleCheckBox.setSelected(false);
         scaleCheckBox.addActionListener(this);
         
         // The value and z selectors list the source table's columns. The sheet, x and y selectors
         // list names from the database.
         valueCombo.setItems(table.getColumnNames());
         zColumnCombo.setItems(table.getColumnNames());
         
         sheetCombo.setItems(context.getDatabase().listTables());
         
         String sheetName = sheetCombo.getSelectedName();
         
         context.getDatabase().getColumnNames(sheetName);
         
         BoxPanel buttons = new BoxPanel(Orientation.Horizontal,3,null);
         buttons.addGap(10);
         buttons.addComponent(cancelButton,0);
         buttons.addComponent(okButton,0);
         buttons.addGap(10);
         
         cancelButton.addActionListener(this);
         okButton.addActionListener(this);
         
         this.getContentPane().add(dataSourcePanel,    strings[0]);
         
         this.getContentPane().add(buttons,        strings[7]);
         
         // Because the dialog is application-modal, setVisible(true) below blocks the constructor
         // until the dialog is disposed.
         this.setModalityType(ModalityType.APPLICATION_MODAL);
         setDefaultCloseOperation(DISPOSE_ON_CLOSE);
         pack();
         
         // Runs after pack so the x and y lists are filled from the first selected sheet. The
         // width is then widened by 200 pixels over the packed size.
         refreshColumnLists();
         
         setSize(getSize().width+200, getSize().height);
         setTitle(strings[5]);
         
         setLocationRelativeTo(null);
         
         this.setVisible(true);
         
         this.requestFocus();
         
      } catch(Exception e) {
         ErrorLog.report(e);
      }
   }
   
   /**
    * Refills only the x and y selectors from the selected sheet. The value and z selectors stay
    * bound to the source table.
    */
   protected void refreshColumnLists() {
      try {
         String sheetName = sheetCombo.getSelectedName();
         
         ArrayList<String> headers = context.getDatabase().getColumnNames(sheetName);
      
         xColumnCombo.setItems(headers);
         yColumnCombo.setItems(headers);
      } catch(Exception e) {
         ErrorLog.report(e);
      }
   }
   
   /**
    * Returns null if getting the database throws.
    */
   protected DatabaseConnection getProject() {
      try {
         return AppContext2.getInstance().getDatabase();
      } catch(Exception e) {
         ErrorLog.report(e);
      }
      return null;
   }
   
   public void onChange(Object sender, Object eventArgument) {
      try {
         if(sender == sheetCombo) {
            refreshColumnLists();
         }
      } catch(Exception e) {
         ErrorLog.report(e);
      }
   }

   /**
    * Returns true only after the copy completes. It returns false on a reserved z column name, on
    * a duplicate key or on any exception, and false keeps the dialog open.
    */
   protected boolean applyImport() {
   	// When the setting is nonzero, each of the three row loops below stops after its first row.
   	boolean useEarlyExit = SettingsTabs.earlyExit != 0;
   	
      try {
      	String zColumnName = zColumnCombo.getSelectedName();
      	String valuesColumnName = valueCombo.getSelectedName();
      	
      	// The z column is checked against two reserved names before anything is written.
      	if(zColumnName.equalsIgnoreCase(strings[19])
      	|| zColumnName.equalsIgnoreCase(strings[17])) {
	         JOptionPane.showMessageDialog(null, 
	                                          strings[16], 
	                                          " ", 
	                                          JOptionPane.ERROR_MESSAGE);
      	   return false;
      	}
      	
      	
         int sourceValueIndex = table.getColumnIndex(valuesColumnName);
         int sourceZIndex = table.getColumnIndex(zColumnName);
         
         // value, row
         Index sourceIndex = new Index();
         
         // populate source index
         for(int row = 0; row < table.getRowCount(); row++) {
            // Keys are read as int. For example, value-column entries 5, 7, 5 map 5 to row 0 and 7
            // to row 1, then row 2 hits the existing 5 and the import stops without changing any z
            // value.
            int value = table.getInt(row, sourceValueIndex);
            
            if(sourceIndex.contains(value)) {
               JOptionPane.showMessageDialog(null, 
                                             strings[20], 
                                             " ", 
                                             JOptionPane.ERROR_MESSAGE);
               return false;
            }
            
            sourceIndex.put(value, row);
            
         	if(useEarlyExit)
         		break;
         }
         
         // The constant goes into every row's z cell before the copy below. Rows whose key finds
         // no match keep it, while matched rows are overwritten.
         if(scaleCheckBox.isSelected()) {
            double scale = FieldParser.parseDouble(scaleField, -9999.0, -1E20, 1E20);

            for(int row = 0; row < table.getRowCount(); row++) {
               table.setDouble(row, sourceZIndex, scale);
            	if(useEarlyExit)
            		break;
            }
         }
         
         String sheetName = sheetCombo.getSelectedName();
         String yColumnName = yColumnCombo.getSelectedName();
         String xColumnName = xColumnCombo.getSelectedName();
         // The target query name is strings[18] formatted with the y column, the x column and the
         // sheet name, in that order.
         String fileName = String.format(strings[18], yColumnName, xColumnName, sheetName);
         DataTable targetTable = context.getDatabase().query(sheetName, fileName, DefaultStyle.DEFAULT);
         
         // The y column supplies the integer key to match, and the x column supplies the double
         // value to copy.
         int timeColumn = targetTable.getColumnIndex(yColumnName);
         int valueColumn = targetTable.getColumnIndex(xColumnName);
         
         // copy the values of matching rows into the table
         for(int row = 0; row < targetTable.getRowCount(); row++) {
            // For example, with the index {5 to 0, 7 to 1}, a target row with key 7 and value 2.5
            // sets z in source row 1 to 2.5. A later target row with the same key overwrites it.
            int x = targetTable.getInt(row, timeColumn);
            double z = targetTable.getDouble(row, valueColumn);
            if(sourceIndex.contains(x)) {
               int sourceRow = sourceIndex.get(x);
               table.setDouble(sourceRow, sourceZIndex, z);
            }
         	if(useEarlyExit)
         		break;
         }
         
         // The z column is saved in both Geometry and Import modes. In any other mode the written
         // values are left unsaved.
         if(mode == Registry.Geometry) {
            context.getDatabase().saveColumn(table, zColumnName);
         }
          
         if(mode == Registry.Import) {
            context.getDatabase().saveColumn(table, zColumnName);
         }
         
         return true;
      } catch(Exception e) {
         ErrorLog.report(e);
      }
      return false;
   }
   
   /**
    * OK disposes the dialog only when applyImport returns true; Cancel always disposes it.
    */
   public void actionPerformed(ActionEvent e) {
      try {
         if(e.getSource() == okButton) {
            if(applyImport() == false) {
               return;
            }
            
            dispose();
         } else if(e.getSource() == cancelButton) {
            dispose();
            
         }
      } catch(Exception ex) {
         ErrorLog.report(ex);
      }
   }
   /**
    * Filled once by the static block below and read by fixed index.
    */
   private static final String[] strings;
   static {

      // Uses the same pass structure as the panel's block, with its own five-entry key, and fills
      // indexes up to 20. Both p = -1 and p = 0 write s[0].
      String[] s = new String[21];
      String u = "";
      int p = -1;
      roundRobin02: do {
         char[] e = u.toCharArray();
         for(int i = 0; i < e.length; i++)
            e[i] ^= i % 5 == 0 ? '[' : i % 5 == 1 ? 'v' : i % 5 == 2 ? ' ' : i % 5 == 3 ? ',' : '=';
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
            case  7: s[ 7] = u; u = ""; p =  8; continue roundRobin02;
            case  8: s[ 8] = u; u = ""; p =  9; continue roundRobin02;
            case  9: s[ 9] = u; u = ""; p = 10; continue roundRobin02;
            case 10: s[10] = u; u = ""; p = 11; continue roundRobin02;
            case 11: s[11] = u; u = ""; p = 12; continue roundRobin02;
            case 12: s[12] = u; u = ""; p = 13; continue roundRobin02;
            case 13: s[13] = u; u = ""; p = 14; continue roundRobin02;
            case 14: s[14] = u; u = ""; p = 15; continue roundRobin02;
            case 15: s[15] = u; u = ""; p = 16; continue roundRobin02;
            case 16: s[16] = u; u = ""; p = 17; continue roundRobin02;
            case 17: s[17] = u; u = ""; p = 18; continue roundRobin02;
            case 18: s[18] = u; u = ""; p = 19; continue roundRobin02;
            case 19: s[19] = u; u = ""; p = 20; continue roundRobin02;
            case 20: s[20] = u; break roundRobin02;
         }
      } while(true);
      strings = s;
   }
}
