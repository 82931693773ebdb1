import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/** The line strokes plots draw with, and the pen colour for a line colour. */
public class Strokes {

	public static final Stroke thin = new BasicStroke(1.0f);
	public static final Stroke standard = new BasicStroke(1.5f);
	public static final Stroke thick = new BasicStroke(3.0f);

	/** The colour to draw lines of colour c with on a white plot: light colours are darkened. */
	public static Color forColor(Color c) {
		if (c == null)
			return Color.BLACK;
		int brightness = (299 * c.getRed() + 587 * c.getGreen() + 114 * c.getBlue()) / 1000;
		return brightness > 180 ? c.darker() : c;
	}
}
