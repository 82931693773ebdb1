import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Ends the edit of a CheckBoxCellEditor3 when its button is pressed, so the editor acts on its job. */
public class EditorButtonListener implements ActionListener {
	final CheckBoxCellEditor3 editor;

	public EditorButtonListener(CheckBoxCellEditor3 editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Stopping the edit makes the table take the editor's value, which is how the job is acted
		// on.
		editor.fireEditingStopped();
	}
}
