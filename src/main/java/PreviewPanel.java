/*
 * Draws the samples of the record a DataSource has selected as a line graph, scaled so the largest
 * magnitude reaches the top or bottom edge. The panel registers with the source when constructed
 * and repaints on each change it reports. Any exception while drawing is logged, and the panel
 * stays partly or wholly blank.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import javax.swing.JComponent;

/** A preview of a DataSource in SettingsDialog: the samples of the record the source has selected, drawn as a curve; it redraws when the selection changes. */
public class PreviewPanel extends JComponent implements SelectionListener {
	protected DataSource source;

	public PreviewPanel(DataSource source) {
		this.source = source;
		source.addListener(this);
		setPreferredSize(new Dimension(300, 200));
	}

	public void onChange(Object sender, Object data) {
		repaint();
	}

	protected void paintComponent(Graphics g) {
		try {
			// A selected index past the table's last row draws nothing.
			if (source.getIndex() >= source.getTable().getRowCount()) return;
			ArrayList<Integer> rows = new ArrayList<Integer>();
			rows.add(source.getIndex());
			DataSet set = new DataSet();
			source.read(set, rows, true);
			if (set.size() < 1) return;
			SpectrumData samples = set.get(0).getSpectrum();
			float[] values = new float[samples.getLength()];
			samples.copyTo(values);
			float max = 0;
			// max is the largest absolute sample, so a sample equal to max lands at y=0, -max at
			// h, and zero at h/2; with h=200 and max=4, a value of 2 gives y=50.
			for (float v : values) max = Math.max(max, Math.abs(v));
			g.setColor(Color.black);
			int w = getWidth(), h = getHeight();
			for (int i = 1; i < values.length; i++) {
				// Segment i spans from (i-1)*w/n to i*w/n; with n=4 and w=300, the last point
				// lands at x=225, short of the right edge.
				int x0 = (i - 1) * w / values.length, x1 = i * w / values.length;
				// When every sample is zero, max stays 0 and the curve is a flat line at
				// mid-height.
				int y0 = (int) (h / 2 - (max > 0 ? values[i - 1] / max : 0) * h / 2);
				int y1 = (int) (h / 2 - (max > 0 ? values[i] / max : 0) * h / 2);
				g.drawLine(x0, y0, x1, y1);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
