/** Writes each processed data set of an ExportPanel run. */
public interface SampleWriter {
	/**
	 * Called once for each processed data set of the run.
	 */
	void write(DataSet data);
}
