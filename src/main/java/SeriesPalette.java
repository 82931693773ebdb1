import java.awt.Color;

/** The colours series are drawn in, one per series index. */
public class SeriesPalette {

	protected static final Color[] colors = { Color.BLACK, Color.RED, Color.BLUE, new Color(0, 150, 0), Color.MAGENTA,
		Color.ORANGE, Color.CYAN.darker(), Color.PINK.darker(), Color.GRAY, new Color(128, 64, 0) };

	public static Color colorFor(int series) {
		// Math.abs keeps negative indices in range; indices ten apart share a colour, e.g. 3 and
		// 13.
		return colors[Math.abs(series) % colors.length];
	}
}
