public interface Lifecycle
{
	/**
	 * Contract for starting, stopping, resetting, running checks and status reporting.
	 */
	public abstract void start();
	public abstract void stop();
	public abstract boolean isRunning();
	public abstract void reset();
	public abstract Preview getStatus();
}
