/*
 * Edits a table cell with a button that shows the cell value's text and hands that text back as
 * the edited value. getTableCellEditorComponent colors the button, stores the value and raises the
 * editing flag. getCellEditorValue acts on a JobRecord value only while that flag is up: it may
 * open a job detail dialog and then an information message, and it clears the flag before
 * returning the text. stopCellEditing clears the flag before the normal stop, and the message
 * texts come from the labels array, which decodeLabels fills once when the class loads.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class CheckBoxCellEditor3 extends DefaultCellEditor {
    
    /**
     * Returned as the editor component in place of the check box passed to the superclass; its
     * colors and text are reset for every cell edited.
     */
    protected JButton button;
    /**
     * Text shown on the button and returned by getCellEditorValue; an empty string when the cell
     * value is null.
     */
    private String editorText;
    /**
     * True from getTableCellEditorComponent until the next getCellEditorValue or stopCellEditing;
     * the record dialogs run only while it is true.
     */
    private boolean editing;
    /**
     * Raw cell value from the last getTableCellEditorComponent call, checked for JobRecord when
     * the value is read back.
     */
    private Object editedValue;
    
    public CheckBoxCellEditor3(JCheckBox checkBox) {
        super(checkBox);
        this.button = new JButton();
        // Opaque so that the background chosen for each cell is painted.
        this.button.setOpaque(true);
        this.button.addActionListener(new EditorButtonListener(this));
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (isSelected) {
            this.button.setForeground(table.getSelectionForeground());
            this.button.setBackground(table.getSelectionBackground());
            // When JobRecord.flipped is set, a selected cell takes the table's normal colors, the
            // same as an unselected one.
            if (JobRecord.flipped) {
                this.button.setForeground(table.getForeground());
                this.button.setBackground(table.getBackground());
            }
        } else {
            this.button.setForeground(table.getForeground());
            this.button.setBackground(table.getBackground());
        }
        
        // A null cell shows and later returns an empty string; any other value is shown through
        // its toString.
        this.editorText = value == null ? "" : value.toString();
        this.button.setText(this.editorText);
        this.editing = true;
        this.editedValue = value;
        
        return this.button;
    }
    
    @Override
    public Object getCellEditorValue() {
        if (this.editing && this.editedValue instanceof JobRecord) {
            JobRecord record = (JobRecord) this.editedValue;
            boolean showMessage = true;
            // A Working record first opens the detail dialog, and confirming it removes the
            // project file under the record's UUID. For that status the message afterwards appears
            // only if JobRecord.flipped is set; any other status always gets the message.
            if (record.getStatus() == Phase.Working) {
                JobDetailDialog detail = new JobDetailDialog(record.getName(), record.getCreateTime(),
                        record.getUuid());
                detail.open();
                if (detail.isConfirmed())
                    ProjectManager.getInstance().removeFile(record.getUuid());
                showMessage = JobRecord.flipped;
            }
            if (showMessage) {
                // The message reads labels[1], the status text and labels[2], then a line break
                // and labels[0], shown with no parent window and an empty title.
                String exceptionMsg = CheckBoxCellEditor3.labels[1] + record.getStatus().toString() + CheckBoxCellEditor3.labels[2];
                JOptionPane.showMessageDialog(null, exceptionMsg + "\n" + CheckBoxCellEditor3.labels[0], "", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        
        // Cleared so that a second read of the value does not open the dialogs again until the
        // next edit starts.
        this.editing = false;
        // The table receives a copy of the button text, not the record, whatever the dialogs did.
        String returnValue = new String(this.editorText);
        return returnValue;
    }
    
    @Override
    public boolean stopCellEditing() {
        // Cleared before the superclass stops editing, so a getCellEditorValue made while the
        // table handles the stop sees no edit in progress and skips the dialogs.
        this.editing = false;
        return super.stopCellEditing();
    }
    
    @Override
    protected void fireEditingStopped() {
        super.fireEditingStopped();
    }
    
    /**
     * Three message parts: [1] and [2] surround the status text, and [0] follows on its own line.
     */
    private static final String[] labels = new String[3];
    
    static {
        // Runs once at class initialization, before any instance can read labels.
        decodeLabels();
    }
    
    // Decodes the XOR-masked message texts into labels.
    static void decodeLabels() {
        {
            // Each block walks its char array one char per pass of the outer loop. State 1 checks
            // whether index has reached length and stores the interned result; state 0 replaces
            // the char at index with itself XOR a key picked by index % 5 (slot 0 gives 72, 1
            // gives 29, 2 gives 74, 3 gives 30, 4 gives 52), then advances. For example, index 7
            // falls in slot 2, so key 74 is used. This block fills labels[0].
            String encoded = "";
            int state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] buffer = chars;
                    int pos = index;
                    while (true) {
                        char ch = buffer[pos];
                        int slot = index % 5;
                        int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 52 : 30 : 74 : 29 : 72;
                        buffer[pos] = (char) (ch ^ key);
                        index++;
                        if (length != 0)
                            break;
                        buffer = chars;
                        pos = length;
                    }
                    state = 1;
                    continue;
                }
                if (length <= index) {
                    String decoded = new String(chars).intern();
                    CheckBoxCellEditor3.labels[0] = decoded;
                    break;
                }
                state = 0;
            }
        }
        {
            // Same walk as the first block, storing its result in labels[1].
            String encoded = "";
            int state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] buffer = chars;
                    int pos = index;
                    while (true) {
                        char ch = buffer[pos];
                        int slot = index % 5;
                        int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 52 : 30 : 74 : 29 : 72;
                        buffer[pos] = (char) (ch ^ key);
                        index++;
                        if (length != 0)
                            break;
                        buffer = chars;
                        pos = length;
                    }
                    state = 1;
                    continue;
                }
                if (length <= index) {
                    String decoded = new String(chars).intern();
                    CheckBoxCellEditor3.labels[1] = decoded;
                    break;
                }
                state = 0;
            }
        }
        {
            // Same walk again, storing its result in labels[2].
            String encoded = "";
            int state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] buffer = chars;
                    int pos = index;
                    while (true) {
                        char ch = buffer[pos];
                        int slot = index % 5;
                        int key = slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 52 : 30 : 74 : 29 : 72;
                        buffer[pos] = (char) (ch ^ key);
                        index++;
                        if (length != 0)
                            break;
                        buffer = chars;
                        pos = length;
                    }
                    state = 1;
                    continue;
                }
                if (length <= index) {
                    String decoded = new String(chars).intern();
                    CheckBoxCellEditor3.labels[2] = decoded;
                    break;
                }
                state = 0;
            }
        }
    }
}
