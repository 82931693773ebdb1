/*
 * Shows a table cell being edited as a CellRenderer coloured like the table, and returns the
 * cell's value as a string. getTableCellEditorComponent stores that string and sets the editing
 * flag. getCellEditorValue clears the flag and returns a new String copy of the stored text, and
 * stopCellEditing clears it before the usual stop.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class CheckBoxCellEditor2 extends DefaultCellEditor {
    private Object currentValue;

    public CheckBoxCellEditor2(final JCheckBox checkBox) {
        super(checkBox);
        // Field initialisers run right after super returns and before this line, so renderer is
        // already set here even though it is declared further down.
        renderer.setOpaque(true);
    }

    protected CellRenderer renderer = new CellRenderer();

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
        if (isSelected) {
            renderer.setForeground(table.getSelectionForeground());
            renderer.setBackground(table.getSelectionBackground());
            // With plainSelection on, a selected cell takes the table's normal colours, which
            // replace the selection colours set just above.
            if (Project2.plainSelection) {
                renderer.setForeground(table.getForeground());
                renderer.setBackground(table.getBackground());
            }
        } else {
            renderer.setForeground(table.getForeground());
            renderer.setBackground(table.getBackground());
        }
        this.text = (value == null) ? "" : value.toString();
        this.editing = true;
        this.currentValue = value;
        return this.renderer;
    }

    public Object getCellEditorValue() {
        if (this.editing) {

        }
        this.editing = false;
        return new String(this.text);
    }

    public boolean stopCellEditing() {
        this.editing = false;
        return super.stopCellEditing();
    }

    protected void fireEditingStopped() {
        super.fireEditingStopped();
    }

    private String text;
    private boolean editing;
}
