import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/** Dialog that fills a chosen target column of a data table.
  * For every row, the nearest point of a queried source table whose value
  * is at least the entered threshold is found, and its value is written
  * into the target column, which is then saved.
  */
public class ChartSettingsDialog extends JDialog implements SelectionListener, ActionListener {
    
    protected String tableType;   // selects which application table is filled
    protected AppContext2 application;
    protected JButton cancelButton = new JButton(strings[8]);
    protected JButton okButton = new JButton(strings[17]);
    protected ColumnSelector xColumnBox = new ColumnSelector();      // source table
    protected ColumnSelector errorColumnBox = new ColumnSelector();  // value column of the source table
    protected ColumnSelector yColumnBox = new ColumnSelector();    // first coordinate column of the source table
    protected ColumnSelector valueColumnBox = new ColumnSelector();  // second coordinate column of the source table
    protected JTextField thresholdField = new JTextField(strings[9]); // lowest accepted value
    protected ColumnSelector modeBox = new ColumnSelector();         // target column
    
    /**
     * Constructs the dialog for the given table type.
     *
     * @param tableType The type of table this dialog will perform calculations on.
     */
    public ChartSettingsDialog(String tableType) {
        try {
            this.tableType = tableType;
            application = AppContext2.getInstance();
            // Build layout
            this.getContentPane().setLayout(new BorderLayout());
            BoxPanel boxPanel = new BoxPanel(Orientation.Vertical, 3, null);
            boxPanel.addBox(Orientation.Vertical, 3, strings[16], 0)
                    .addComponent(modeBox, 0);
            modeBox.setItems(application.getDatabase().getColumnNames(this.tableType));
            FormGrid form1 = boxPanel.addGrid(3, strings[20], 0);
            int rowC = 0;
            form1.addRow(rowC++, new JLabel(strings[10]),
                    xColumnBox);
            form1.addRow(rowC++, new JLabel(strings[12]),
                    yColumnBox);
            form1.addRow(rowC++, new JLabel(strings[11]),
                    valueColumnBox);
            form1.addRow(rowC++, new JLabel(strings[19]),
                    errorColumnBox);
            form1.addRow(rowC++, new JLabel(strings[15]),
                    thresholdField);
            xColumnBox.getNotifier().addListener(this);
            xColumnBox.setItems(application.getDatabase().listTables());
            String indx = xColumnBox.getSelectedName();
            application.getDatabase().getColumnNames(indx);
            // Add button panel
            BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
            buttonPanel.addGap(10);
            buttonPanel.addComponent(okButton, 0);
            buttonPanel.addComponent(cancelButton, 0);
            buttonPanel.addGap(10);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            getContentPane().add(boxPanel, strings[18]);
            getContentPane().add(buttonPanel, strings[13]);
            // Build frame
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
            this.pack();
            reloadColumns();
            this.setSize(this.getSize().width + 200, this.getSize().height);
            this.setTitle(strings[14]);
            this.setLocationRelativeTo(null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    /**
     * Refreshes the table and column lists and shows this dialog.
     */
    public void refreshAndShow() {
        try {
            try {
                xColumnBox.setItems(application.getDatabase().listTables());
                reloadColumns();
            } catch (Exception ex) {
            }
            this.setVisible(true);
            this.requestFocus();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    /**
     * Reloads the column lists from the selected source table.
     */
    protected void reloadColumns() {
        try {
            String xCol = xColumnBox.getSelectedName();
            ArrayList columns = application.getDatabase().getColumnNames(xCol);
            errorColumnBox.setItems(columns);
            yColumnBox.setItems(columns);
            valueColumnBox.setItems(columns);
        } catch (Exception ex2) {
            ErrorLog.log(ex2);
        }
    }
    
    /**
     * Get the database connection from the <code>AppContext2</code>
     *
     * @return database connection, or null on error
     */
    protected DatabaseConnection getPlotStore() {
        try {
            return AppContext2.getInstance().getDatabase();
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }
    
    /**
     * Reloads the column lists when another source table is selected.
     *
     * @param source   event source
     * @param newValue new value
     */
    public void onChange(Object source, Object newValue) {
        try {
            if(source != xColumnBox) {
                return;
            }
            reloadColumns();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    /**
     * Fills the target column of the chosen table and saves it.
     * Reserved target columns are rejected with an error message.
     *
     * @return true if successful
     */
    protected boolean applyCalculation() {
        final int earlyTermination = SettingsTabs.earlyExit;
        try {
            String testCol = modeBox.getSelectedName();
            if(testCol.equalsIgnoreCase(strings[5]) || testCol.equalsIgnoreCase(strings[2]) || testCol.equalsIgnoreCase(strings[0]) || testCol.equalsIgnoreCase(strings[7])) {
                JOptionPane.showMessageDialog(null, strings[6], " ",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            DataTable dataTab = null;
            if(tableType.equalsIgnoreCase(strings[3])) {
                dataTab = application.getSecondaryTable();
            }
            if(tableType.equalsIgnoreCase(strings[1]))  {
                dataTab = application.getPrimaryTable();
            }
            String indx = xColumnBox.getSelectedName();
            String errorMeasurement = yColumnBox.getSelectedName();
            String resultCol = valueColumnBox.getSelectedName();
            String errorCol = errorColumnBox.getSelectedName();
            double error = FieldParser.parseDouble(thresholdField, -1.e3, -1.e20, 1.e20);
            //string for querying table
            String query = String.format(strings[4],errorMeasurement,resultCol,
                    errorCol,indx);
            DataTable independent = application.getDatabase().query(indx,query,
                    DefaultStyle.DEFAULT);
            int indepCol = independent.columnIndex(errorMeasurement);
            int resultInd = independent.columnIndex(resultCol);
            int errorInd = independent.columnIndex(errorCol);
            int xCol = dataTab.columnIndex(strings[5]);
            int yCol = dataTab.columnIndex(strings[2]);
            int destInd = dataTab.columnIndex(testCol);
            for(int ii = 0; ii < dataTab.rowCount();ii++) {
                double minDist = 1.e80;
                double lowest = 0.0;
                double x = dataTab.getDouble(ii,xCol);
                double y = dataTab.getDouble(ii,yCol);
                for(int jj = 0; jj < independent.rowCount(); jj++) {
                    double dx = (x-independent.getDouble(jj,indepCol));
                    double dy = (y-independent.getDouble(jj,resultInd));
                    double tError = independent.getDouble(jj,errorInd);
                    double dist = dx*dx + dy*dy; 
                    if(dist<minDist && tError >= error) {
                        minDist = dist;
                        lowest = tError;
                    }
                    if(earlyTermination != 0) break;
                }
                dataTab.setDouble(ii,destInd,lowest);
                if(earlyTermination != 0) break;
            }
            application.getDatabase().saveColumn(dataTab,testCol);
            return true;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        return false;
    }
    
    /**
     * Handles clicks of the OK and Cancel buttons.
     *
     * @param event event source (<code>JButton</code>)
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if(event.getSource() == okButton) {
                if(!applyCalculation()) return;
                this.dispose();
                return;
            }
            if(event.getSource() != cancelButton) return;
            this.dispose();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    private static final String[] strings;
    static {
        String[] rawStrings = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        // each character is XOR-ed with a repeating five-value mask
        for (int n = 0; n < rawStrings.length; n++) {
            char[] chars = rawStrings[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            rawStrings[n] = new String(chars).intern();
        }
        strings = rawStrings;
    }
}
