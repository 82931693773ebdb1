/**
 * Record of name, title, path, notes and properties, tied for its whole life to the EntryTable
 * passed at construction.
 */
public class Entry{
	
	final EntryTable parent;
	
	String name;
	String title;
	String path;
	String notes;
	public Metadata properties = new Metadata();
	
	protected Entry(EntryTable parent){
		this.parent = parent;
	}
}
