import javax.swing.JLabel;

/** The component the table cell renderers and editors paint a cell with (a label they colour). */
public class CellRenderer extends JLabel {
}
