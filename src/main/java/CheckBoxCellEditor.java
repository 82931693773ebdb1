/*
 * Table cell editor that shows a button in place of the check box it was built with.
 * getTableCellEditorComponent labels the button with the cell value and marks that value as
 * pending. A click reaches fireEditingStopped through CellEditorStopListener, and the table then
 * calls getCellEditorValue, which acts on the pending value at most once (opening layer settings,
 * refreshing a target view or showing a message) and returns the button text. stopCellEditing
 * clears the pending mark first, so an edit ended any other way returns the text without those
 * side effects.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class CheckBoxCellEditor extends DefaultCellEditor
{
	// -----------------------------------
	
	protected JButton editorButton;
	private String text;
	/**
	 * True between getTableCellEditorComponent and the next getCellEditorValue or stopCellEditing;
	 * it keeps the dialogs and refreshes from running more than once per edit.
	 */
	private boolean hasPendingValue;
	private Object value;
	
	
	// -----------------------------------
	
	public CheckBoxCellEditor(JCheckBox checkBox)
	{
		super(checkBox);
		
		// setup a button to be returned for the table cell
		// editor component...
		
		editorButton = new JButton();
		editorButton.setOpaque(true);
		editorButton.addActionListener(new CellEditorStopListener(this));
	}
	
	
	// ----------------------------------------
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// set the editor button foreground/background...
		
		if (isSelected)
		{
			editorButton.setForeground(table.getSelectionForeground());
			editorButton.setBackground(table.getSelectionBackground());
			
			if (Project2.flowFlag)
			{
				editorButton.setForeground(table.getForeground());
				editorButton.setBackground(table.getBackground());
			}
			
		} else {
			editorButton.setForeground(table.getForeground());
			editorButton.setBackground(table.getBackground());
		}
		
		text = (value == null) ? "" : value.toString();
		editorButton.setText(text);
		hasPendingValue = true;
		this.value = value;
		return editorButton;
	}
	
	
	// ----------------------------------------------------------------------------------------------------
	
	@Override
	public Object getCellEditorValue()
	{
		if (hasPendingValue)
		{
			// The labelled block lets a handled Layer or TargetHolder skip the message dialog;
			// when Project2.flowFlag is set the checks fall through and the message is shown as
			// well.
			handled:
			{
				if (value instanceof Layer)
				{
					Layer layer = (Layer) value;
					new LayerSettingsDialog(layer).open();
					layer.update(strings[0]);
					if (!Project2.flowFlag) break handled;
				}
				if (value instanceof TargetHolder)
				{
					((TargetHolder) value).getTarget().getView().refresh();
					if (!Project2.flowFlag) break handled;
				}
				
				// otherwise just show them a message...
				
				JOptionPane.showMessageDialog(editorButton, text + strings[1]);
			}
		}
		
		hasPendingValue = false;
		return new String(text);
	}
	
	
	// -----------------------------------------------------------------------------
	
	/*
		method stopCellEditing()
	
		set hasPendingValue == false since we have been clicked...
	*/

	@Override
	public boolean stopCellEditing()
	{
		hasPendingValue = false;
		return super.stopCellEditing();
	}
	
	
	/*
		method fireEditingStopped()
	
		Just call the parent's fireEditingStopped()
	*/

	@Override
	protected void fireEditingStopped()
	{
		// Redeclared here so that CellEditorStopListener, in this class's package, may call it,
		// since the inherited protected method belongs to the javax.swing package.
		super.fireEditingStopped();
	}
	
	
	// -------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------
	
	private static final String[] strings = new String[2];
	static
	{
		strings[ 0]=decode("");
		strings[ 1]=decode("");
	}
	private static String decode(String s) { char[] buf=s.toCharArray(); for (int i=0; i<buf.length; i++) buf[i]^=(i%5)==0?125:(i%5)==1?30:(i%5)==2?68:(i%5)==3?120:102; return new String(buf).intern(); }

}
