import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Paints a vertical axis into an image: the value start at the top edge, end at the bottom,
 * with tick marks and values along the right edge and the title written upwards on the left.
 */
public class AxisRendererY {

	public Color color = Color.BLACK;
	protected String title = "";

	public void setTitle(String title) {
		this.title = title;
	}

	public BufferedImage render(int width, int height, double start, double end) {
		int w = Math.max(1, width);
		int h = Math.max(1, height);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setColor(color);
			g.drawLine(w - 1, 0, w - 1, h);
			double range = end - start;
			// A range of about zero would divide by zero in the y mapping, so only the axis line
			// is drawn.
			if (Math.abs(range) > 1e-12) {
				double step = ScaleUtils.computeTickStep(Math.abs(range), Math.max(5, h / 40));
				double lo = Math.min(start, end), hi = Math.max(start, end);
				for (double v = Math.ceil(lo / step) * step; v <= hi; v += step) {
					// y runs from start at the top (0) to end at the bottom (h - 1); range is kept
					// signed so an axis whose end is below its start still maps. Example: start 0,
					// end 100, h 201 puts v 50 at y 100.
					int y = (int) ((v - start) / range * (h - 1));
					g.drawLine(w - 6, y, w - 1, y);
					String text = label(v, step);
					int tw = g.getFontMetrics().stringWidth(text);
					// Keeps the label's baseline between 10 and h - 2 so end labels stay inside
					// the image.
					g.drawString(text, w - 8 - tw, Math.min(h - 2, Math.max(10, y + 4)));
				}
			}
			if (title != null && title.length() > 0) {
				g.rotate(-Math.PI / 2);
				int tw = g.getFontMetrics().stringWidth(title);
				// After the -90 degree rotation x runs up the image, so -(h + tw) / 2 centres the
				// title vertically and the ascent keeps it at the left edge.
				g.drawString(title, -(h + tw) / 2, g.getFontMetrics().getAscent());
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		} finally {
			g.dispose();
		}
		return image;
	}

	/** A tick value written with as many decimals as the tick step needs. */
	protected static String label(double v, double step) {
		// Example: step 0.05 gives ceil(1.30) = 2 decimals; step 10 gives 0.
		int digits = Math.max(0, (int) Math.ceil(-Math.log10(step)));
		// Values within a thousandth of a step of zero print as 0, so rounding error does not show
		// as -0.00.
		return String.format("%." + digits + "f", Math.abs(v) < step / 1000 ? 0.0 : v);
	}
}
