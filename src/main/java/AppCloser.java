import java.awt.Frame;

/** Closes the application: disposes its windows and ends the program (MainMenu2's close item). */
public class AppCloser {
	public static void close() {
		for (Frame frame : Frame.getFrames())
			frame.dispose();
		// Windows are disposed first; exit then ends the JVM whatever other threads are running.
		System.exit(0);
	}
}
