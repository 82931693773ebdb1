/** Where ErrorLog sends a caught exception besides standard error. */
public interface ExceptionSink {
	/**
	 * Gets only Exceptions; other Throwables reach standard error alone.
	 */
	void log(Exception ex);
}
