import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Controls for a value range: an enable box, a mode choice, a column selector
* and fields for the low and high limits.
*/
public class RangeConfigPanel {

    /** Build components, connect status values. */
    public RangeConfigPanel(ConfigOwner owner) {
        parent = owner;
        enabledBox = new JCheckBox(labels[2]);
        modeBox = new JComboBox<String>();
        settings = new ColumnSelector();
        minField = new JTextField("");
        maxField = new JTextField(labels[1]);

        modeBox.addItem(labels[3]);
        modeBox.addItem(labels[0]);
        modeBox.setSelectedIndex(0);
    }

    /** The low end of the range span.
    * @return the value of the minField
    */
    public double getMinValue() {
        return FieldParser.parseDouble(minField, 0.0, -1.0E30, 1.0E30);
    }

    /** The high end of the range span.
    * @return the value of the maxField
    */
    public double getMaxValue() {
        return FieldParser.parseDouble(maxField, 0.0, -1.0E30, 1.0E30);
    }

    /** Retrieve the text selected in the column selector.
    * @return the selected text, or null on error
    */
    public String getSettingText() {
        try {
            return settings.getSelectedName();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return null;
    }

    /** Tell which mode is selected.
    * @return the name of the selected mode
    */
    public String getModeName() {
        if (modeBox.getSelectedIndex() == 0)
            return labels[3];
        else
            return labels[0];
    }
    /** Choose whether the range is enabled.
    * @see #modeBox
    * @see #settings
    * @see #minField
    * @see #maxField
    */
    public JCheckBox enabledBox;

    /** A menu choice of the range mode.
    * @see #enabledBox
    * @see #settings
    * @see #minField
    * @see #maxField
    */
    public JComboBox<String> modeBox;

    /** A control to choose a column.
    * @see #enabledBox
    * @see #modeBox
    * @see #minField
    * @see #maxField
    */
    public ColumnSelector settings;

    /** This part of the user interface provides data for low limit.
     * @see #enabledBox
     * @see #modeBox
     * @see #settings
     * @see #maxField
     */
    public JTextField minField;

    /** This part of the user interface provides data for high limit.
     * @see #enabledBox
     * @see #modeBox
     * @see #settings
     * @see #minField
     */
    public JTextField maxField;

    final ConfigOwner parent;

    private final static String[] labels = new String[4];  // Labels and mode choices
    static {
        labels[0] = decode("");
        labels[1] = decode("");
        labels[2] = decode("");
        labels[3] = decode("");
    }

    /** XOR-decode a string stored in the class. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
