/**
 * Holds a name, count and data type tied to an export dialog.
 */
public class Node2
{
	public String name;
	public int count;
	public DataType type;
	final ExportDialog owner;
	
	protected Node2(final ExportDialog dialog)
	{
		owner = dialog;
	}
}
