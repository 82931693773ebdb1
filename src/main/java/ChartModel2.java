import java.awt.Color;

/**
 * Colour map of a plot: a table of colours (some set, the rest filled by transitions between
 * them) spread over a value range. The range can be locked so that fitting to data leaves it alone.
 */
public class ChartModel2 {

	protected Color[] colors;
	protected double min = 0.0;
	protected double max = 1.0;
	protected boolean rangeEnabled = false;

	public ChartModel2(int size) {
		// At least two entries, so length - 1 is never zero; three entries give greys 0, 127 and
		// 255.
		colors = new Color[Math.max(2, size)];
		for (int i = 0; i < colors.length; i++) {
			int v = 255 * i / (colors.length - 1);
			colors[i] = new Color(v, v, v);
		}
	}

	public int size() {
		return colors.length;
	}

	public void setColor(int index, Color color) {
		colors[index] = color;
	}

	/** Blends the colours between the set entries from and to. */
	public void addTransition(int from, int to) {
		Color a = colors[from];
		Color b = colors[to];
		// The two end entries are kept; when to <= from + 1 nothing changes.
		for (int i = from + 1; i < to; i++) {
			// From 0 to 4, entry 2 gets t = 0.5; channels are truncated toward zero.
			double t = (i - from) / (double) (to - from);
			colors[i] = new Color(
				(int) (a.getRed() + t * (b.getRed() - a.getRed())),
				(int) (a.getGreen() + t * (b.getGreen() - a.getGreen())),
				(int) (a.getBlue() + t * (b.getBlue() - a.getBlue())));
		}
	}

	/** Sets the value range; ignored while the range is locked (setRangeEnabled(true)). */
	public void setRange(double min, double max) {
		if (rangeEnabled)
			return;
		this.min = min;
		this.max = max;
	}

	/** Locks (true) or unlocks (false) the value range. */
	public void setRangeEnabled(boolean enabled) {
		rangeEnabled = enabled;
	}

	/** Unlocks the range so that the next fit to the data sets it again. */
	public void resetRange() {
		rangeEnabled = false;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public Color getColor(double value) {
		// An empty or inverted range maps every value to the first colour.
		double t = (max > min) ? (value - min) / (max - min) : 0.0;
		int i = (int) (t * (colors.length - 1));
		// Values outside the range clamp to the end colours; with 256 colours the midpoint gives
		// index 127.
		i = Math.max(0, Math.min(colors.length - 1, i));
		return colors[i];
	}
}
