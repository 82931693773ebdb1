import java.util.Date;

/** One line of the job log: a message with the time it was made, printed when made. */
public class Log {
	public final String message;
	public final long time;

	public Log(String message, long time) {
		this.message = message;
		this.time = time;
		// Printing happens in the constructor, so each Log is printed exactly once.
		System.out.println(new Date(time) + " " + message);
	}
}
