/**
 * The program's error log: every caught exception goes to standard error and,
 * once a log file is set with write(), to that file too.
 */
public class ErrorLog {

	private static final ErrorLog instance = new ErrorLog();
	/**
	 * Static, though set through the instance method write(); a later write() replaces the file.
	 */
	private static ExceptionSink sink;

	public static ErrorLog getInstance() {
		return instance;
	}

	/** Sends the log to the given file as well. */
	public void write(String fileName) {
		sink = new FileLogger(fileName);
	}

	public static void log(Throwable e) {
		e.printStackTrace();
		// Throwables that are not Exceptions go to standard error only.
		if (sink != null && e instanceof Exception)
			sink.log((Exception) e);
	}

	/**
	 * These four names all do exactly what log() does.
	 */
	public static void report(Throwable e) { log(e); }

	public static void logError(Throwable e) { log(e); }

	public static void record(Throwable e) { log(e); }

	public static void ProcessError(Throwable e) { log(e); }
}
