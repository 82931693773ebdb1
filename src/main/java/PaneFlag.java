/**
 * The flag of a pane of a ColorPaneStack: while enabled, a small square in the pane's colour in its
 * top left corner, telling which line on the map the pane shows.
 */
public class PaneFlag implements Drawable {
	public boolean isEnabled = true;

	public boolean isSelectable(int mode) {
		return false;
	}

	public int getPriority(int mode) {
		return 0;
	}

	public void paint(LinePainter painter, int mode) {
		// Drawn only at scale 1, in the graphics' current colour: a 10-pixel square set 4 pixels
		// in from the corner.
		if (isEnabled && painter.scale == 1) painter.graphics.fillRect(4, 4, 10, 10);
	}

	/**
	 * Adds no extent, so the flag never changes the plot's bounds.
	 */
	public void fillData(CoordBuffer xValues, CoordBuffer yValues, int mode) {
	}

	public void fillValues(CoordBuffer values, int mode) {
	}
}
