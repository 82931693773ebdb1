/** Turns a job class name as given (e.g. on the command line) into the name Class.forName loads. */
public class ClassNames {
	/** the program's classes are all in the default package, so a qualified name keeps its last part */
	public static String resolve(String name) {
		String trimmed = name.trim();
		// "a.b.Job" gives "Job"; without a dot lastIndexOf is -1 and the whole trimmed name is
		// kept.
		return trimmed.substring(trimmed.lastIndexOf('.') + 1);
	}
}
