import java.util.ArrayList;
import java.util.Locale;

/** Text helpers: splitting lines of comma separated values, formatting numbers, checking names. */
public class CsvParser {
	/** the fields of the line between separators (quotes group a field), trimmed */
	public static ArrayList<String> split(String line, char separator) {
		ArrayList<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			// Quote characters are dropped and only toggle grouping; a doubled quote yields no
			// quote character.
			if (c == '"') quoted = !quoted;
			else if (c == separator && !quoted) {
				fields.add(field.toString().trim());
				field.setLength(0);
			} else field.append(c);
		}
		// The last field is always added, so "" gives one empty field and "a," gives "a" and "".
		fields.add(field.toString().trim());
		return fields;
	}

	/** the fields of a line separated by commas, semicolons, tabs or blanks; the first dropped when it is a comment */
	public static ArrayList<String> split(String line, boolean firstIsComment) {
		ArrayList<String> fields = new ArrayList<String>();
		// A run of separators counts as one, so empty fields are lost.
		for (String s : line.trim().split("[,;\\t ]+")) {
			if (s.length() > 0) fields.add(s);
		}
		// The first field is dropped whatever it holds.
		if (firstIsComment && fields.size() > 0) fields.remove(0);
		return fields;
	}

	/** the number with the given count of decimals */
	public static String format(double value, int decimals) {
		// Locale.US always writes '.' as the decimal point; negative decimals count as 0.
		return String.format(Locale.US, "%." + Math.max(decimals, 0) + "f", value);
	}

	/** the number with as many decimals as the step needs */
	public static String formatValue(double value, double step) {
		return formatValue(value, step, false);
	}

	/** the number with as many decimals as the step needs, trailing zeros dropped when trim */
	public static String formatValue(double value, double step, boolean trim) {
		// A step of 0.05 gives ceil(1.30) = 2 decimals and 0.25 gives 1; a step of 1 or more gives
		// 0.
		int decimals = step > 0 ? (int) Math.max(0, Math.ceil(-Math.log10(step))) : 0;
		String s = format(value, decimals);
		if (trim && s.indexOf('.') >= 0) {
			// Only done when there is a '.', so "100" keeps its zeros; "1.50" becomes "1.5" and
			// "2.00" becomes "2".
			s = s.replaceAll("0+$", "");
			if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/** seconds as h:mm:ss */
	public static String formatDuration(int seconds) {
		// Hours are not wrapped: 3725 gives "1:02:05".
		return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	/** a name of letters, digits, '_' and '-' (and blanks or dots where allowed) */
	public static boolean isValidName(String name, boolean allowBlank, boolean allowDot) {
		// Null or blank-only names are rejected; isLetterOrDigit also accepts non-ASCII letters
		// and digits.
		if (name == null || name.trim().length() == 0) return false;
		for (char c : name.toCharArray()) {
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-') continue;
			if (c == ' ' && allowBlank) continue;
			if (c == '.' && allowDot) continue;
			return false;
		}
		return true;
	}

	/** a name the file systems keep for devices */
	public static boolean isReserved(String name) {
		String n = name.trim().toUpperCase(Locale.US);
		int dot = n.indexOf('.');
		// The extension is ignored, so "con.txt" is reserved too.
		if (dot >= 0) n = n.substring(0, dot);
		return n.matches("CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9]");
	}

	/** the name with each character a file name can't hold made '_' (trimmed first when trim) */
	public static String normalizeName(String name, boolean trim) {
		if (trim) name = name.trim();
		// Only these nine characters are replaced.
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/** the file name ending in the suffix (added when it is missing) */
	public static String withSuffix(String fileName, String suffix) {
		// The suffix is compared ignoring case, so "A.CSV" stays as it is for ".csv".
		if (suffix == null || suffix.length() == 0 || fileName.toLowerCase(Locale.US).endsWith(suffix.toLowerCase(Locale.US))) return fileName;
		return fileName + suffix;
	}

	/** the file name without its extension */
	public static String baseName(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// dot > 0 keeps a name like ".profile" whole; only the last extension goes, so "a.tar.gz"
		// gives "a.tar".
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}
}
