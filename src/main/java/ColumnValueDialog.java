/*
 * Lets the user pick one column of the application's current data table and write one typed value
 * into every row of it. On open the selector is filled with the table's column names. Each
 * selector change re-runs validation, which enables or disables OK and sets the status line. OK
 * asks for confirmation, then fills the column as ints or floats according to its type, reporting
 * progress as it goes, and saves the table. Because the dialog is application-modal, open()
 * returns only once the dialog is closed, and callers can then read completed to learn whether a
 * save happened.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ColumnValueDialog extends javax.swing.JDialog implements ActionListener, ItemListener, GameContext, SelectionListener
{
    protected javax.swing.JButton okButton = new javax.swing.JButton(strings[2]);
    protected javax.swing.JButton cancelButton = new javax.swing.JButton(strings[3]);
    protected ColumnSelector columnSelector = new ColumnSelector();
    protected javax.swing.JTextField valueField = new javax.swing.JTextField("");
    protected javax.swing.JLabel statusLabel = new javax.swing.JLabel(" ");
    protected javax.swing.JProgressBar progressBar = new javax.swing.JProgressBar();
    /**
     * Set to true only after the table has been saved. It stays false on cancel, on closing the
     * window, on a declined confirmation and on any exception.
     */
    public boolean completed = false;
    /**
     * As a static field this is decoded once, when the class is initialised and before any
     * instance exists. That is why the instance field initialisers above can already index into
     * it.
     */
    private static final String[] strings = decodeStrings(new String[]
            {
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
            });

    /* *
     * decode the dialog strings; each character is XORed with a repeating five-value key
     * @param encoded the encoded strings
     * @return the decoded strings
     */
    private static String[] decodeStrings(String[] encoded)
    {
        // The output array has one decoded string per input, in the same order. An empty input
        // string decodes to an empty string.
        String[] decoded = new String[encoded.length];
        for(int i = 0; i < encoded.length; ++i)
        {
            char[] chars = encoded[i].toCharArray();
            for(int j = 0; j < chars.length; ++j)
            {
                int k;
                // The key value depends only on the character's position modulo 5, so the key
                // repeats every five characters. For example, character 7 falls into case 2, as
                // does character 2.
                switch(j % 5)
                {
                    case 0: k = 112; break;
                    case 1: k = 66; break;
                    case 2: k = 97; break;
                    case 3: k = 78; break;
                    default: k = 56; break;
                }
                // XOR is its own inverse, so running this same routine over decoded text would
                // give back the encoded form.
                chars[j] = (char)(chars[j] ^ k);
            }
            // Interning makes equal decoded strings share a single instance.
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    public ColumnValueDialog()
    {
        try
        {
            // main window settings
            this.getContentPane().setLayout(new BorderLayout());

            BoxPanel vBox = new BoxPanel(Orientation.Vertical, 3, null);

            // set up column select panel
            FormGrid grid = vBox.addGrid(3, null, 0);
            grid.addRow(0, new JLabel(strings[5]), columnSelector);
            grid.addRow(1, new JLabel(strings[7]), valueField);
            // The initial selection is set before this dialog registers as a listener, so it does
            // not trigger onChange. open() validates explicitly instead.
            columnSelector.setSelectedName(strings[0]);
            columnSelector.getNotifier().addListener(this);

            // status label
            vBox.addComponent(statusLabel, 0);

            // progress bar
            progressBar.setMaximum(1000);
            vBox.addComponent(progressBar, 0);
            vBox.addFiller(10);

            // horizontal box for buttons
            BoxPanel hBox = new BoxPanel(Orientation.Horizontal, 3, null);
            hBox.addComponent(okButton, 0);
            hBox.addComponent(cancelButton, 0);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            hBox.addFiller(10);

            // add panels to single dialog panel
            this.getContentPane().add(vBox, strings[6]);
            this.getContentPane().add(hBox, strings[4]);

            // compile main window
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Closing the window only hides the dialog, and completed keeps its false value.
            this.setDefaultCloseOperation(HIDE_ON_CLOSE);
            this.pack();
            // The extra 50 pixels of width are added after pack() has computed the preferred size.
            // Calling setSize first would let pack() overwrite it.
            this.setSize(this.getSize().width + 50, this.getSize().height);
            this.setTitle(strings[1]);
            // Passing null centres the dialog on the screen.
            this.setLocationRelativeTo(null);
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /* *
     * set a progress amount for the current operation
     * @param progress the completion percentage
     */
    @Override
    public void setProgress(double progress)
    {
        try
        {
            // clamp the progress value between 0 and 99.99
            progress = Math.min(Math.max(progress, 0), 99.99);
            // The bar's maximum is 1000, so one unit equals a tenth of a percent. For example,
            // 25.0 becomes 250. The clamp caps the value at 999, so the bar never shows fully
            // complete while work is still running.
            progressBar.setValue((int)(progress * 10));
            // The fill loop runs inside the OK button's action handler, so an ordinary repaint
            // request would wait until the loop ended. This call draws a fixed 500 by 30 region
            // straight away.
            progressBar.paintImmediately(0, 0, 500, 30);
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    public void showMessage(String message)
    {
    }

    /* *
     * get the currently selected database connection
     * @return the currently selected DatabaseConnection
     */
    protected DatabaseConnection getSelection()
    {
        // Returns null if the lookup throws, after the exception has been logged.
        DatabaseConnection db = null;

        try
        {
            // get the selected database
            db = AppContext2.getInstance().getDatabase();
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
        }
        return db;
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
    }


    /* *
     * populate the columnSelector with column names from the edited table
     */
    protected void loadColumnValues()
    {
        try
        {
            DataTable2 table = AppContext2.getInstance().getDataSource().getTable();
            ArrayList<String> columnNames = null;
            columnNames = table.getColumnNames();
            columnSelector.setItems(columnNames);
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    public void open()
    {
        try
        {
            this.completed = false;
            // The columns are loaded before validation, so the status line and the OK button
            // reflect the freshly filled selector.
            this.loadColumnValues();
            progressBar.setValue(0);
            this.validateInput();
            // With application modality, this call blocks until the dialog is hidden or disposed.
            // The focus request below runs only after that.
            this.setVisible(true);
            this.requestFocus();
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /* *
     * validate that the user input meets all requirements for the selected operation
     * @return whether or not the input is valid
     */
    protected boolean validateInput()
    {
        try
        {
            String s = this.columnSelector.getSelectedName();
            // The match ignores case. If the selected name is null, the call throws, and the catch
            // block returns false without changing the OK button.
            boolean disabled = s.equalsIgnoreCase(strings[11]) ||
                               s.equalsIgnoreCase(strings[13]) ||
                               s.equalsIgnoreCase(strings[9]) ||
                               s.equalsIgnoreCase(strings[15]) ||
                               s.equalsIgnoreCase(strings[8]) ||
                               s.equalsIgnoreCase(strings[10]);

            if(disabled)
            {
                this.okButton.setEnabled(false);
                this.statusLabel.setText(strings[12]);
                this.statusLabel.setForeground(Color.red);
                return false;
            }
            else
            {
                this.statusLabel.setText(strings[14]);
                this.okButton.setEnabled(true);
                return true;
            }
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
            return false;
        }
    }

    /* *
     * receive notification of a change in the column selector
     * @param source
     * @param value
     */
    public void onChange(Object source, Object value)
    {
        try
        {
            this.validateInput();
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
        }
    }


    /* *
     * apply the value to the specified column
     */
    protected void applyToColumn()
    {
        try
        {
            // Validation runs again here, so a blocked column is refused even if OK was somehow
            // enabled.
            if(!this.validateInput()) { return; }

            // confirm the operation and begin changing the table
            String colName = this.columnSelector.getSelectedName();
            // Any result other than the OK option (0) returns with nothing changed. That includes
            // Cancel and closing the confirmation box.
            if(JOptionPane.showConfirmDialog(this, strings[17] + colName + "", strings[16], JOptionPane.OK_CANCEL_OPTION, 2) != 0) { return; }

            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // get column data
            DataTable2 table = AppContext2.getInstance().getDataSource().getTable();
            int index = table.getColumnIndex(colName);
            // Only Int and Short columns take the integer path. Every other type falls through to
            // the float path.
            DataType type = table.getColumnType(index);

            // check data type
            if(type == DataType.Int || type == DataType.Short)
            {
                // Integer conversion
                int value = FieldParser.parseInt(this.valueField, 0, -100000000, 100000000);
                // getRowCount() is called on every pass and again in the progress division.
                for(long row = 0; row < table.getRowCount(); ++row)
                {
                    table.setInt(row, index, value);
                    // every ten thousand rows, update the progress bar
                    if(row % 10000 == 0) { this.setProgress(100.0 * row / table.getRowCount()); }
                }
            }
            else
            { // assume column is floating values
                // The parsed double is narrowed to float, which keeps only about seven significant
                // digits. For example, 12345678.9 is stored as 12345679.
                float value = (float)FieldParser.parseDouble(this.valueField, 0.0, -1E08, 1E08);
                for(long row = 0; row < table.getRowCount(); ++row)
                {
                    table.setValue(row, index, value);
                    // every ten thousand rows, update the progress bar
                    if(row % 10000 == 0) { this.setProgress(100.0 * row / table.getRowCount()); }
                }
            }
            // done
            table.save();
            this.setCursor(Cursor.getDefaultCursor());
            this.progressBar.setValue(0);
            this.completed = true;
            this.dispose();
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
            this.setCursor(Cursor.getDefaultCursor());
            // After a failure the dialog stays open with the exception's message in red, so the
            // user can correct the value and press OK again.
            this.statusLabel.setText(e.getMessage());
            this.statusLabel.setForeground(Color.red);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // handle clicks on the ok or cancel buttons
            if(e.getSource() == this.okButton) { this.applyToColumn(); return; }
            // Cancel disposes the dialog without touching completed or the table.
            if(e.getSource() == this.cancelButton) { this.dispose(); return; }
        }
        catch(Exception ex)
        {
            // The cursor is reset here too, in case an exception escapes after applyToColumn
            // switched to the wait cursor.
            this.setCursor(Cursor.getDefaultCursor());
            ErrorLog.log(ex);
        }
    }
}
