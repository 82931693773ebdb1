/** The state of a stored job record (JobRecord), saved by its name. */
public enum Phase {
	/**
	 * Saved by name, so renaming a constant breaks reading stored records.
	 */
	Created,
	Working,
	Finished,
	Failed
}
