import java.awt.Color;

/**
 * The top layer of a compare slot: while visible it frames the plot area; while active it can be
 * picked with the mouse.
 */
public class DrawOptions implements Drawable {

	public boolean visible;
	public boolean active;

	public boolean isSelectable(int mode) {
		return active;
	}

	public int getPriority(int mode) {
		return 0;
	}

	public void paint(LinePainter painter, int mode) {
		// Draws only in the marker pass, scale 1.
		if (!visible || painter.scale != 1)
			return;
		painter.graphics.setColor(Color.DARK_GRAY);
		// Width - 1 and height - 1 keep the right and bottom edges inside the plot area.
		painter.graphics.drawRect(0, 0, painter.transform.getPixelWidth() - 1, painter.transform.getPixelHeight() - 1);
	}

	/**
	 * Adds nothing, so this layer never changes the fitted view or colour range.
	 */
	public void fillData(CoordBuffer xValues, CoordBuffer yValues, int mode) {
	}

	public void fillValues(CoordBuffer values, int mode) {
	}
}
