/*
 * Bundles a view kind, icon, label and component with a grid row and column, bound to the switcher
 * passed in.
 */
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ToolItem
{
	public ViewKind model;
	public ImageIcon icon;
	public String label;
	public JComponent component;
	public int row;
	public int column;
	final ViewSwitcher owner;

	public ToolItem(final ViewSwitcher switcher)
	{
		owner = switcher;
	}
}
