/*
 * Renders each table cell as its value's toString, or as empty text for null. Selected cells use
 * the table's selection colours only when Project2.highlightRows is false. Otherwise, and for
 * every unselected cell, the foreground is the table's and the background is the UIManager colour
 * under colorKey.
 */
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class SelectionHighlightRenderer extends CellRenderer implements TableCellRenderer
{
	// CONSTANTS

	private static final String colorKey;

	static
	{
		colorKey = decode("");
	}

	// CONSTRUCTOR

	public SelectionHighlightRenderer()
	{
		// Without opacity the background set per cell would not be painted.
		setOpaque(true);
	}

	// GET

	@Override
	public Component getTableCellRendererComponent(		JTable table,
												Object cellValue,
												boolean isSelected,
												boolean hasFocus,
												int row,
												int column)
	{
		setText((cellValue == null) ? "" : cellValue.toString());

		if (isSelected)
		{
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
			// When highlightRows is set, the selection colours just applied are overwritten below.
			if (!Project2.highlightRows)
			{
				return this;
			}
		}

		setForeground(table.getForeground());
		// UIManager.getColor gives null when no colour is registered under the key.
		setBackground(UIManager.getColor(colorKey));

		return this;
	}

	// Decodes an XOR-obfuscated string constant.
	static private String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		// Same positional XOR scheme as the plug-ins, with five keys cycling by index modulo 5.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 62; break;
				case 1: key = 83; break;
				case 2: key = 100; break;
				case 3: key = 62; break;
				default: key = 64; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
