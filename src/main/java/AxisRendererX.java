import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Paints a horizontal axis into an image that sits above a plot: the value min at the left edge,
 * max at the right, tick marks on the bottom edge with their values above them, and the label
 * centred along the top.
 */
public class AxisRendererX {
	public Color color = Color.BLACK;
	protected String label = "";

	public void setLabel(String label) {
		this.label = label;
	}

	public BufferedImage render(int width, int height, double min, double max) {
		// At least 1x1, because BufferedImage rejects zero sizes.
		int w = Math.max(1, width), h = Math.max(1, height);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setColor(color);
			FontMetrics fm = g.getFontMetrics();
			g.drawLine(0, h - 1, w, h - 1);
			double range = max - min;
			// When min is not below max, only the baseline and label are drawn.
			if (range > 0.0) {
				// About one tick per 80 pixels, with at least 2.
				double step = ScaleUtils.computeTickStep(range, Math.max(2, w / 80));
				// Enough decimals to show the step: step 0.25 gives 1 digit, step 5 gives 0.
				int digits = Math.max(0, (int) Math.ceil(-Math.log10(step)));
				for (double v = Math.ceil(min / step) * step; v <= max; v += step) {
					int x = (int) Math.round((v - min) / range * (w - 1));
					g.drawLine(x, h - 6, x, h - 1);
					// Values within step/1000 of zero print as 0, so accumulated error never shows
					// as a tiny or negative zero.
					String text = String.format("%." + digits + "f", Math.abs(v) < step / 1000 ? 0.0 : v);
					// The text is shifted so it stays inside the image at both edges.
					int tx = Math.max(0, Math.min(w - fm.stringWidth(text), x - fm.stringWidth(text) / 2));
					g.drawString(text, tx, h - 8);
				}
			}
			if (label != null && label.length() > 0)
				g.drawString(label, (w - fm.stringWidth(label)) / 2, fm.getAscent());
		} catch (Exception e) {
			ErrorLog.log(e);
		} finally {
			g.dispose();
		}
		return image;
	}
}
