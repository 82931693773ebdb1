public class Descriptor {

	// metadata describing the value
	public String name, description, units; 
	public int kind;
	public SourceRef source;

}
