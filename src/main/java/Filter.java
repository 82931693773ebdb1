import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A smoothing filter over a sample series (a running mean over a window of samples), shown as
 * a panel over the data source it filters when it is part of a view.
 */
public class Filter extends JPanel {
	/** how many filters were made (a count the flag label shows) */
	public static int counter;

	protected String title = "";
	protected Mode2 mode = Mode2.Processing;
	protected DataSource dataSource = new DataSource();
	protected int windowSize = 1;

	public Filter() {
		counter++;
	}

	public Filter(String title, Mode2 mode) {
		this();
		this.title = title;
		this.mode = mode;
		setLayout(new BorderLayout());
		add(new JLabel(title), BorderLayout.NORTH);
		add(new ScrollPanel(dataSource), BorderLayout.CENTER);
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	/** samples in the running mean (odd sizes centre it) */
	public void setWindowSize(int size) {
		// Sizes of 0 or below become 1.
		windowSize = Math.max(1, size);
	}

	/** replaces the first count values by their running mean over the window */
	public void apply(float[] values, int count) {
		// The mean reads from a copy, so values already replaced earlier in this loop never feed
		// the later means.
		float[] source = java.util.Arrays.copyOf(values, count);
		// An even size behaves like the next odd one: a size of 4 gives half 2, a window of five
		// samples.
		int half = windowSize / 2;
		for (int i = 0; i < count; i++) {
			double sum = 0;
			int n = 0;
			// The window is cut at both ends and n counts only the samples inside it, so the first
			// and last values average fewer samples.
			for (int j = Math.max(0, i - half); j <= Math.min(count - 1, i + half); j++) {
				sum += source[j];
				n++;
			}
			values[i] = (float) (sum / n);
		}
	}

	/** drops what the filter holds from the series before (a running mean holds nothing between series) */
	public void flush() {
	}
}
