public class Entry{
	
	final EntryTable parent;
	
	String name;
	String title;
	String path;
	String notes;
	
	protected Entry(EntryTable parent){
		this.parent = parent;
	}
}
