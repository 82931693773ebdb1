/*
 * Shows a modal dialog with a ColumnSelector of names taken from the sample controller's source.
 * Callers use showWithList, which resets confirmed, fills the list and blocks while the dialog is
 * open, then read confirmed. Confirm passes the selected name to the controller's setSelected,
 * sets confirmed and disposes the dialog. Cancel and the window's close box leave confirmed false.
 * Construction errors are reported, not thrown.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ConfirmDialog extends JDialog implements ActionListener {
    /**
     * The static strings array is filled when the class is initialised, before any instance
     * exists, so these initialisers can use it although it is declared below.
     */
    protected JButton confirmButton = new JButton(strings[0]);
    protected JButton cancelButton = new JButton(strings[5]);

    protected ColumnSelector listPanel = new ColumnSelector();

    /**
     * Becomes true only after setSelected returns without an exception, and showWithList resets it
     * on every call.
     */
    public boolean confirmed = false;

    public ConfirmDialog() {
        try {
            this.getContentPane().setLayout(new BorderLayout());

            BoxPanel boxPanel = new BoxPanel(Orientation.Vertical, 3, null);
            int idx = 0;
            boxPanel.addGrid(3, 0).addRow(idx++, new JLabel(strings[6]),
                    listPanel);

            listPanel.setCaption(strings[2]);

            boxPanel.addFiller(10);

            BoxPanel buttonBar = new BoxPanel(
                    Orientation.Horizontal, 3, null);
            buttonBar.addComponent(confirmButton, 0);
            buttonBar.addComponent(cancelButton, 0);

            confirmButton.addActionListener(this);
            cancelButton.addActionListener(this);

            buttonBar.addFiller(10);

            getContentPane().add(boxPanel, strings[4]);

            getContentPane().add(buttonBar, strings[1]);

            setModalityType(ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            pack();
            // Widens the packed size by 100 pixels, so a packed width of 300 becomes 400, while
            // the height stays as packed.
            setSize(this.getSize().width + 100, this.getSize().height);
            setTitle(strings[3]);
            setLocationRelativeTo(null);
        } catch (Exception exp) {
            ErrorLog.report(exp);
        }
    }

    public void showWithList() {
        try {
            confirmed = false;
            ArrayList minerals = AppContext2.getInstance()
                    .getSampleController().getSource().getNames();
            listPanel.setItems(minerals);
            // The dialog is application-modal, so this call blocks until the dialog is hidden or
            // disposed.
            setVisible(true);
            requestFocus();
        } catch (Exception exp) {
            ErrorLog.report(exp);
        }
    }

    protected boolean canClose() {
        // Always allows the dialog to close.
        return true;
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            if (evt.getSource() == confirmButton) {
                AppContext2.getInstance().getSampleController().getSource();
                String selectedMineral = listPanel.getSelectedName();
                // The wait cursor covers only the setSelected call and is reset straight after it.
                setCursor(Cursor
                        .getPredefinedCursor(Cursor.WAIT_CURSOR));
                AppContext2.getInstance().getSampleController().setSelected(selectedMineral);
                setCursor(Cursor.getDefaultCursor());

                confirmed = true;
                dispose();
            }
            if (evt.getSource() == cancelButton) {
                dispose();
            }
        } catch (Exception exp) {
            // If setSelected throws, the cursor is reset here, confirmed stays false and the
            // dialog stays open.
            this.setCursor(Cursor.getDefaultCursor());
            ErrorLog.report(exp);
        }
    }

    private static final String[] strings;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "" };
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
            // The key repeats every five characters, so characters 2 and 7 both use the key from
            // case 2.
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
