/** The run state of a job (BaseItem.status), set by the job runner Document2. */
public enum JobState {
	Pending,
	Running,
	Done,
	Failed,
	Skipped
}
