/*
 * Forwards a button click to the owning CheckBoxCellEditor, ending the edit so the table asks that
 * editor for the cell value.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellEditorStopListener implements ActionListener
{
	final CheckBoxCellEditor owner;
	
	CellEditorStopListener(CheckBoxCellEditor owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.fireEditingStopped();
	}
	
	
}
