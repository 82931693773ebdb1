import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** Two check boxes and a column selector for the stacked database widget. */
public class ToggleOptionsPanel {

    /** Build the panel, connect items to listeners.
     * @param owner a panel that will use the fields in this panel
     * @param listener a listener for both check boxes
     * @param sl a listener for selection events in the column selector
     */
    public ToggleOptionsPanel(TwoDStackedDatabaseWidget owner, ActionListener listener, SelectionListener sl) {
        int earlyExit = SettingsTabs.earlyExit;
        stackedWidget = owner;

        primaryCheckBox = new JCheckBox(labels[1]);
        secondaryCheckBox = new JCheckBox(labels[0]);
        settings = new ColumnSelector();

        primaryCheckBox.addActionListener(listener);
        secondaryCheckBox.addActionListener(listener);
        settings.getNotifier().addListener(sl);

        if (earlyExit != 0) {
            AppContext2.toggleState = !AppContext2.toggleState;
        }
    }

    /** The first check box. */
    public JCheckBox primaryCheckBox;

    /** The second check box. */
    public JCheckBox secondaryCheckBox;

    /** A control to choose a column. */
    public ColumnSelector settings;  protected OverlayLayer2 leftPanel, rightPanel;

    /** The widget that owns this panel. */
    final TwoDStackedDatabaseWidget stackedWidget;
    
    private final static String[] labels = new String[2];  // Check box labels

    static {
        labels[0] = decode("");
        labels[1] = decode("");
    }

    /** XOR-decode a string stored in the class. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
