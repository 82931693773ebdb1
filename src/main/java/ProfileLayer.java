import java.util.ArrayList;

/**
 * A layer of picks: lines dragged on a map, each with a value that is an offset or (rate) a value
 * per unit of length along it. On maps it draws its lines and their values; the last pick's line
 * is kept in startX, startY, endX, endY.
 */
public class ProfileLayer implements Drawable {
	/** the paint order profile layers are added to a plot with */
	public static final int DEFAULT = 0;

	public double startX, startY, endX, endY;
	/** x0, y0, x1, y1, rate (1) or offset (0), value of each pick */
	protected ArrayList<double[]> picks = new ArrayList<double[]>();

	/**
	 * The new pick also becomes the last line in startX..endY; picks are only ever appended.
	 */
	public void addPick(double x0, double y0, double x1, double y1, boolean rate, double value) {
		startX = x0;
		startY = y0;
		endX = x1;
		endY = y1;
		// Rate is stored as 1 or 0 so a whole pick fits one double array.
		picks.add(new double[] { x0, y0, x1, y1, rate ? 1 : 0, value });
	}

	protected static boolean isMap(int mode) {
		return mode == LayerKind.Basemap.ordinal();
	}

	public boolean isSelectable(int mode) {
		return false;
	}

	public int getPriority(int mode) {
		return 0;
	}

	public void paint(LinePainter painter, int mode) {
		// Lines are drawn only in the map mode and only at painter scale 1; other modes and scales
		// draw nothing.
		if (!isMap(mode) || painter.scale != 1) return;
		for (double[] p : picks) {
			painter.drawSegment(p[0], p[1], p[2], p[3]);
			// The label goes at the line's end point, turned into pixels by the painter's
			// transform, 4 pixels to its right, with 2 decimals.
			int x = (int) (p[2] * painter.transform.getScaleX() + painter.transform.getOffsetX());
			int y = (int) (p[3] * painter.transform.getScaleY() + painter.transform.getOffsetY());
			painter.graphics.drawString(CsvParser.format(p[5], 2), x + 4, y);
		}
	}

	/**
	 * Only the map extent includes the picks, both ends of each line.
	 */
	public void fillData(CoordBuffer xValues, CoordBuffer yValues, int mode) {
		if (!isMap(mode)) return;
		for (double[] p : picks) {
			xValues.add(p[0]);
			xValues.add(p[2]);
			yValues.add(p[1]);
			yValues.add(p[3]);
		}
	}

	public void fillValues(CoordBuffer values, int mode) {
	}
}
