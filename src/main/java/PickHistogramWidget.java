import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The histogram of the project's velocity picks (MainMenu's histogram item): bar n counts the points
 * of the project's transects that hold n picks (the last bar those with as many or more), drawn by
 * HistogramPanel on a log scale. The bar under the mouse is named below it with its count.
 */
public class PickHistogramWidget extends JPanel implements SelectionListener {
	protected HistogramPanel histogram = new HistogramPanel(this);
	protected JLabel status = new JLabel(" ");

	public PickHistogramWidget() {
		super(new BorderLayout());
		histogram.barColor = Color.WHITE;
		histogram.notifier.addListener(this);
		add(histogram, BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
		AppContext2.getInstance().addListener(this);
		AppContext2.getInstance().listenWhileShown(this, this);
		refresh();
	}

	/** counts the picks of every point of the project's transects again */
	public void refresh() {
		try {
			SavedRecord counts = new SavedRecord();
			LineLayer transects = new LineLayer(AppContext2.getInstance().getLayerDir());
			for (String id : transects.getIds()) {
				ProfileSet picks = transects.findById(id).getInterpolation();
				for (int i = 0; i < picks.size(); i++) {
					int n = picks.getProfile(i).size();
					if (n > 0) counts.values[Math.min(n, counts.values.length) - 1]++;
				}
			}
			histogram.histogramData = counts;
			histogram.repaint();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** the bar under the mouse changed, or the project did */
	public void onChange(Object source, Object data) {
		if (source == histogram)
			status.setText((histogram.selectedBar + 1) + ": " + histogram.histogramData.values[histogram.selectedBar]);
		else
			refresh();
	}
}
