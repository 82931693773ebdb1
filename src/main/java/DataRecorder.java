/** Takes each processed data set of an ExportPanel run (the host window records it). */
public interface DataRecorder {
	/**
	 * This interface defines no return value or failure signal for a recorded set.
	 */
	void record(DataSet data);
}
