/*
 * Builds one menu on a given menu bar and handles clicks on all its items with this single
 * listener, with every label taken from a table decoded once when the class loads. The save, reset
 * and configure items, with their separators, are added only when AppContext2 reports advanced
 * mode; help and stop are always added. A click first calls AppContext.onMenuAction, then branches
 * on which item fired. Configure collects four numbers through a ParameterDialog into a
 * ParameterSet; reset and stop forward to AppContext2; help and save each install and start a new
 * ExternalSorter. Exceptions are passed to ErrorLog instead of being thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu3 implements ActionListener {
    public MainMenu3(JMenuBar parent) {
        try {
            // The menu is attached before items are created; m_menu itself comes from a field
            // initializer that reads the static label table, which is already filled before any
            // instance exists.
            parent.add(m_menu);

            // Outside advanced mode the save, reset and configure fields stay null, so their
            // branches in actionPerformed can never match.
            if (AppContext2.getInstance().isAdvanced()) {
                m_saveItem = createItem(m_menu, m_labels[5]);
                m_resetItem = createItem(m_menu, m_labels[0]);

                m_menu.addSeparator();
                m_configureItem = createItem(m_menu, m_labels[2]);
                m_menu.addSeparator();
            }

            m_helpItem = createItem(m_menu, m_labels[4]);
            m_stopItem = createItem(m_menu, m_labels[3]);
        } catch (Exception error) {
            ErrorLog.ProcessError(error);
        }
    }

    /**
     * Adds an item labelled with the given text to the menu and routes its clicks to this object;
     * on failure it logs and returns null, leaving the caller's field null.
     */
    protected JMenuItem createItem(JMenu menu, String label) {
        try {
            JMenuItem item = new JMenuItem(label);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception error) {
            ErrorLog.ProcessError(error);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Runs for every item, before dispatch, including a configure dialog the user then
            // cancels.
            AppContext.getInstance().onMenuAction();

            ParameterDialog dialog;
            if (e.getSource() == m_configureItem) {
                dialog = new ParameterDialog(null, m_labels[2], m_labels[10], m_labels[9], m_labels[8], m_labels[6]);
                dialog.showDialog(m_labels[7]);
                // A cancelled dialog stores no parameters.
                if (!dialog.confirmed)
                    return;

                ParameterSet currentParameters = new ParameterSet();

                // Arguments: field index, default value, minimum, maximum.
                currentParameters.size = dialog.getValue(0, 2000.0, 200.0, 12000.0);
                currentParameters.step = dialog.getValue(1, 100.0, 25.0, 2000.0);
                currentParameters.lowerBound = dialog.getValue(2, 0.0, 0.0, 50000.0);
                currentParameters.upperBound = dialog.getValue(3, 20000.0, 0.0, 50000.0);

                // The configure branch does not return; the checks below cannot match its source,
                // so control simply leaves the method.
                AppContext2.getInstance().setParameters(currentParameters);
            }

            if (e.getSource() == m_resetItem) {
                AppContext2.getInstance().reset();
                return;
            }

            if (e.getSource() == m_stopItem) {
                AppContext2.getInstance().stop();
                return;
            }

            if (e.getSource() == m_helpItem) {
                // Help passes null as the second sorter argument, while save passes label 11;
                // otherwise both branches install and start a sorter the same way.
                ExternalSorter consoleSorter = new ExternalSorter(m_labels[12], null);
                AppContext2.getInstance().setSorter(consoleSorter);
                AppContext2.getInstance().startSorting();
                return;
            }

            if (e.getSource() == m_saveItem) {
                ExternalSorter consoleSorter = new ExternalSorter(m_labels[13], m_labels[11]);
                AppContext2.getInstance().setSorter(consoleSorter);
                AppContext2.getInstance().startSorting();
                return;
            }
        } catch (Exception error) {
            ErrorLog.ProcessError(error);
        }
    }

    // Strings are stored XOR-encoded with a rotating five-value key.
    private static String[] decode(String... encoded) {
        // The output array matches the input one to one; within each string the key depends on the
        // character's position mod 5, so position 7 uses the third key (23) and position 10 wraps
        // back to the first (28).
        String[] result = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 67;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes equal decoded labels the same String instance.
            result[n] = new String(chars).intern();
        }
        return result;
    }

    /**
     * Label 1 names the menu itself.
     */
    protected JMenu m_menu = new JMenu(m_labels[1]);
    protected JMenuItem m_configureItem;
    protected JMenuItem m_saveItem;
    protected JMenuItem m_resetItem;

    protected JMenuItem m_helpItem;
    protected JMenuItem m_stopItem;

    /**
     * Decoded once at class initialization into entries 0 to 13, which the constructor and
     * actionPerformed read by index.
     */
    private static final String[] m_labels = decode("", "", "", "", "", "", "", "", "", "", "", "", "", "");
}
