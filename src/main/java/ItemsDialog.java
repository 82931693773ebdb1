/*
 * Shows a RecordTableModel in a single-selection table inside a modal dialog and lets the user
 * pick one row. Each selection change turns the row into an index into items counted from the end.
 * OK clears cancelled, while Cancel or closing the window leaves it true. The constructor packs,
 * sizes and shows the dialog itself, and because it is modal the constructor returns only once the
 * dialog has closed, so callers read selectedIndex and cancelled right after construction.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemsDialog extends JDialog implements ActionListener,
        ListSelectionListener {
    protected BoxPanel toolbar = new BoxPanel(
            Orientation.Horizontal, 3, null);
    protected JButton okButton = new JButton(strings[3]);
    protected JButton cancelButton = new JButton(strings[2]);
    protected JTable table;
    protected RecordTableModel model;
    /**
     * Stays -1 until a row is selected; afterwards it holds the index from the last selection
     * event.
     */
    public int selectedIndex = -1;
    /**
     * Starts true, so any close other than OK counts as cancelled.
     */
    public boolean cancelled = true;

    protected ArrayList<LabelSet> items;

    public ItemsDialog(RecordTableModel model, ArrayList<LabelSet> items) {
        try {
            this.model = model;
            this.items = items;
            this.getContentPane().setLayout(new BorderLayout());
            table = new JTable();
            table.setModel(model);
            this.getContentPane().add(new JScrollPane(table), strings[0]);

            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getSelectionModel().addListSelectionListener(this);

            toolbar.addComponent(okButton, 0);
            toolbar.addComponent(cancelButton, 0);
            toolbar.addFiller(12);

            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);

            this.getContentPane().add(toolbar, strings[1]);

            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            pack();
            // Replaces the packed size with a fixed 1200 by 500.
            this.setSize(1200, 500);
            // Set before setVisible, so the first showing is already modal and blocks the
            // constructor.
            setModalityType(ModalityType.APPLICATION_MODAL);
            setLocationRelativeTo(null);
            setVisible(true);
        } catch (Exception exp) {
            ErrorLog.report(exp);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        try {
            if (e.getSource() == table.getSelectionModel()) {
                int selRow = table.getSelectedRow();
                // Rows count from the opposite end of items: with 5 items, row 0 gives index 4 and
                // row 1 gives 3. A cleared selection returns row -1, which gives items.size().
                selRow = items.size() - 1 - selRow;
                // Overwritten on every selection event, including those sent while the selection
                // is still changing, so the last one wins.
                selectedIndex = selRow;
            }
        } catch (Exception exp) {
            ErrorLog.report(exp);
        }
    }

    public void handleItemChanged(ItemEvent evt) {

    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        try {
            if (evt.getSource() == this.cancelButton) {
                cancelled = true;
                this.dispose();
                return;
            }
            if (evt.getSource() == this.okButton) {
                cancelled = false;
                this.dispose();
                return;
            }
        } catch (Exception exp) {
            ErrorLog.report(exp);
        }
    }

    private static final String[] strings;

    static
    {
        String[] encoded = { "", "", "", "" };
        String[] strs = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strs[i] = decode(encoded[i]);
        }
        strings = strs;
    }

    // Reverses the XOR encoding of the string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
