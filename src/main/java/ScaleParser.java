/** Reads a scale written as a number ("25") or as a ratio ("1:25", the second number divided by the first). */
public class ScaleParser {
	public static double parse(String text) {
		int colon = text.indexOf(':');
		if (colon < 0) return Double.parseDouble(text.trim());
		// E.g. "1:25" gives 25 / 1 = 25 and "2:25" gives 12.5; a leading 0 gives Infinity.
		return Double.parseDouble(text.substring(colon + 1).trim()) / Double.parseDouble(text.substring(0, colon).trim());
	}
}
