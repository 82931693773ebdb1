/*
 * Renders a Color cell value as a solid swatch: the label's background takes the colour, an
 * optional matte border in the table's own colour insets it, and a tooltip lists its red, green
 * and blue parts. Null or non-Color values return the label untouched.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class ColorCellRenderer extends JLabel implements TableCellRenderer
{
	//----------------------------------------------------------------------
	
	Border normalBorder = null;
	Border selectedBorder = null;
	boolean bordersEnabled = true;
	
	
	//----------------------------------------------------------------------
	
	public ColorCellRenderer(boolean bordersEnabled)
	{
		this.bordersEnabled = bordersEnabled;
		setOpaque(true);	// necessary for the backg color to show up right!
	}
	
	
	//----------------------------------------------------------------------
	
	@Override
	public Component getTableCellRendererComponent(
													JTable table,
													Object value,
													boolean selected,
													boolean hasFocus,
													int row,
													int column )
	{
		
		try
		{
			if (value == null) return this;				// sometimes values can be null...
			if (value instanceof Color == false)
				return this;
			
			Color color = (Color)value;
			setBackground(color);
			
			if (bordersEnabled)
			{
				if (selected)
				{
					// Borders are built on first use and cached, so they keep the table colours
					// seen at that time; the 2,5,2,5 insets leave the swatch 4 pixels shorter and
					// 10 pixels narrower than the cell.
					if (selectedBorder == null)
						selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
					setBorder(selectedBorder);
				}
				// With LayoutFlags.toggle set, a selected cell also gets the normal border after
				// the selected one, and this later setBorder wins.
				if (!selected || LayoutFlags.toggle)
				{
					if (normalBorder == null)
						normalBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
					setBorder(normalBorder);
				}
			}
			
			setToolTipText(strings[0] + color.getRed() + strings[1] + color.getGreen() + strings[1] + color.getBlue());
		} catch (Exception e) { e.printStackTrace(); }
		
		return this;
	}
	
	
	//----------------------------------------------------------------------
	
	private static final String[] strings = new String[2];
	static
	{
		strings[ 0]=decode("");
		strings[ 1]=decode("");
	}
	private static String decode(String s) { char[] buf=s.toCharArray(); for (int i=0; i<buf.length; i++) buf[i]^=(i%5)==0?55:(i%5)==1?73:(i%5)==2?6:(i%5)==3?53:89; return new String(buf).intern(); }

}
