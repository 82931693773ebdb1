/*
 * Wraps a JTable in a scroll pane whose scroll bars always show, with auto-resize off so columns
 * keep the widths set here and the table scrolls sideways instead of squeezing them.
 */
import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TablePanel extends JScrollPane
{
	protected JTable table = new JTable();
	
	public JTable getTable() { return table; }
	
	public TablePanel()
	{
		try
		{
			table.setGridColor(Color.LIGHT_GRAY);
			table.setShowGrid(true);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			
			setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			
			setViewportView(table);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void setColumnWidth(int column, int width)
	{
		try
		{
			TableColumnModel columns = table.getColumnModel();
			
			// Out-of-range column indices, including any before the model has columns, are ignored
			// rather than thrown.
			if (column < 0 || column >= columns.getColumnCount())
				return;

			TableColumn tc = columns.getColumn(column);
			
			tc.setPreferredWidth(width);
			// Setting the minimum as well keeps the column from being dragged narrower than width.
			tc.setMinWidth(width);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
}
