public class Descriptor {

	// metadata describing the value
	public String name, description, units; 
	public int kind;
	public SourceRef source;
	// the layout of the value's fields, one character a field (ExternalSorter sizes its records by the longest)
	public String spec;

}
