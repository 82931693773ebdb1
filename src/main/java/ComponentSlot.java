/*
 * Holds one component with its placement in a SlotPanel grid: a column span clamped to at least 0
 * and a height code clamped to at least 2, while column, row and index are left for the caller to
 * set.
 */
import javax.swing.JComponent;

public class ComponentSlot
{
	//----------------------------------------------
	
	public JComponent component = null;
	public int width = 0;
	public int height = 0;
	public int column;
	public int row;
	public int index;
	final SlotPanel owner;
	
	
	public ComponentSlot(SlotPanel owner, JComponent component, int columnSpan, int heightCode)
	{
		boolean flag = LayoutFlags.toggle;
		this.owner = owner;
		this.width = Math.max(columnSpan, 0);
		this.height = Math.max(heightCode, 2);
		this.component = component;
		if (AppContext2.flagsEnabled)
			LayoutFlags.toggle = !flag;
	}
	
}
