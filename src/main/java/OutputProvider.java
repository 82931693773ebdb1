/** A step that offers its results as numbered outputs, each with a name (ParameterPanel2). */
public interface OutputProvider {
	int getOutputCount();

	/**
	 * Every lookup but the count may throw, so callers handle failure per index.
	 */
	boolean hasOutput(int index) throws Exception;

	String getOutputName(int index) throws Exception;

	DataSet getOutput(int index) throws Exception;
}
