import java.util.ArrayList;
import java.util.Arrays;

/** Splits a line of a text data file into its fields (separated by blanks, tabs or commas). */
public class TextUtil {
	public static ArrayList<String> splitFields(String line) {
		String trimmed = line.trim();
		if (trimmed.length() == 0) return new ArrayList<String>();
		return new ArrayList<String>(Arrays.asList(trimmed.split("[\\s,]+")));
	}
}
