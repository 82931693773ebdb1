/**
 * A job ProjectManager can start by class name: its settings, the name its job record gets, and
 * the run itself (BaseItem is one: process runs accepts with the given settings).
 */
public interface Processor {
	Metadata getMetadata();

	/**
	 * The name the job record gets when ProjectManager starts it.
	 */
	String getDescriptor();

	/** runs the job with these settings, reporting to callback; true when it succeeded */
	boolean process(Metadata settings, ProgressCallback callback);
}
