import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import javax.swing.JComponent;

/** The colour bar a RangeEditorPanel edits: the colour map of its ChartModel2 drawn across the value range, with the range's ends. */
public class ChartPanel extends JComponent {
	protected RangeEditorPanel owner;
	protected ChartModel2 model = new ChartModel2(256);

	public ChartPanel(RangeEditorPanel owner) {
		this.owner = owner;
		setPreferredSize(new Dimension(200, 60));
	}

	public ChartModel2 getModel() {
		return model;
	}

	protected void paintComponent(Graphics g) {
		// The bottom 16 pixels are kept for the range labels.
		int w = getWidth(), h = getHeight() - 16;
		double min = model.getMin(), max = model.getMax();
		for (int x = 0; x < w; x++) {
			// One colour per pixel column, x = 0 at min and x = w - 1 at max; Math.max avoids
			// dividing by zero at width 1.
			g.setColor(model.getColor(min + (max - min) * x / Math.max(1, w - 1)));
			g.drawLine(x, 0, x, h);
		}
		g.setColor(Color.black);
		g.drawString(Double.toString(min), 2, getHeight() - 3);
		String right = Double.toString(max);
		// Right-aligned with a 2-pixel margin.
		g.drawString(right, w - g.getFontMetrics().stringWidth(right) - 2, getHeight() - 3);
	}
}
