/** Where a long operation (a column fill, an export, a step run) reports its progress, in percent. */
public interface GameContext {
	/**
	 * A value of 50 means the operation is half done.
	 */
	void setProgress(double percent);
}
