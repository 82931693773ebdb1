/**
 * What a running job (BaseItem.accepts) reports to: its progress in percent and its messages.
 * TaskMonitor is the one the job runner (Document2) gives each job.
 */
public interface ProgressCallback {
	/** progress of the job in percent (0..100) */
	void setProgress(double percent);

	/** the job has finished */
	void complete();

	/** the current step of the job */
	void setMessage(String message);

	/** a line for the job's log */
	void appendLog(String text);

	/**
	 * Warnings and errors come as text, apart from appendLog's lines.
	 */
	void reportWarning(String text);

	void reportError(String text);
}
