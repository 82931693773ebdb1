import java.awt.Graphics2D;

/**
 * World to pixel transform of a plot: maps the x and y world ranges onto a pixel area of the
 * given size, laid out by a LayerKind. pixel = world * scale + offset on each axis.
 */
public class Viewport2 {

	/**
	 * Static, so one value is shared by every viewport.
	 */
	public static boolean singleValued;

	/**
	 * setSize keeps width and height at least 1, so the scales are never 0 and toWorldX/Y never
	 * divide by 0.
	 */
	protected int width = 1;
	protected int height = 1;
	protected double xMin = 0, xMax = 1;
	protected double yMin = 0, yMax = 1;
	protected LayerKind kind = LayerKind.Normal;
	protected boolean fixedX = false, fixedY = false;

	protected double scaleX = 1, offsetX = 0;
	/**
	 * These defaults match update() for Normal on a 1x1 area: y is flipped so world y grows
	 * upward.
	 */
	protected double scaleY = -1, offsetY = 1;

	public Viewport2() {
		update();
	}

	public void setSize(int w, int h) {
		width = Math.max(1, w);
		height = Math.max(1, h);
		update();
	}

	public void setKind(LayerKind k) {
		if (k != null)
			kind = k;
		update();
	}

	/** Sets the x range, unless it is fixed by setXLimits. */
	public void setXRange(double min, double max) {
		if (fixedX)
			return;
		// Ordering with min and max makes reversed arguments give the same range.
		xMin = Math.min(min, max);
		xMax = Math.max(min, max);
		update();
	}

	/** Sets the y range, unless it is fixed by setYLimits. */
	public void setYRange(double min, double max) {
		if (fixedY)
			return;
		yMin = Math.min(min, max);
		yMax = Math.max(min, max);
		update();
	}

	/** mode 1 fixes the x range to lower..upper; mode 0 lets setXRange set it again. */
	public void setXLimits(int mode, double lower, double upper) {
		// Cleared first so that an earlier fix does not make setXRange ignore the new limits.
		fixedX = false;
		if (mode == 1)
			setXRange(lower, upper);
		fixedX = (mode == 1);
	}

	/** mode 1 fixes the y range to lower..upper; mode 0 lets setYRange set it again. */
	public void setYLimits(int mode, double lower, double upper) {
		fixedY = false;
		if (mode == 1)
			setYRange(lower, upper);
		fixedY = (mode == 1);
	}

	/** Recomputes the scales and offsets from the ranges, the size and the kind. */
	public void update() {
		double rx = xMax - xMin;
		double ry = yMax - yMin;
		double x0 = xMin, y0 = yMin;
		// A zero-width range becomes 1 unit centred on its value, so x 5..5 maps 4.5..5.5. This
		// keeps the division finite.
		if (rx < 1e-12) { x0 -= 0.5; rx = 1; }
		if (ry < 1e-12) { y0 -= 0.5; ry = 1; }
		if (kind == LayerKind.Basemap) {
			// Basemap uses one scale for both axes to keep map units square, and centres the data.
			// A 10 x 5 range on 200 x 200 pixels gives scale 20.
			double s = Math.min(width / rx, height / ry);
			scaleX = s;
			scaleY = -s;
			offsetX = width / 2.0 - s * (x0 + rx / 2);
			offsetY = height / 2.0 + s * (y0 + ry / 2);
			return;
		}
		scaleX = width / rx;
		offsetX = -x0 * scaleX;
		// Inverted: y grows downward, with yMin at the top pixel row.
		if (kind == LayerKind.Inverted) {
			scaleY = height / ry;
			offsetY = -y0 * scaleY;
		} else {
			// Normal: y is flipped, so yMin lands on pixel row height (the bottom) and yMax on row
			// 0.
			scaleY = -height / ry;
			offsetY = height - y0 * scaleY;
		}
	}

	public double getScaleX() { return scaleX; }
	public double getOffsetX() { return offsetX; }
	public double getScaleY() { return scaleY; }
	public double getOffsetY() { return offsetY; }

	/**
	 * The inverse of pixel = world * scale + offset.
	 */
	public double toWorldX(int px) { return (px - offsetX) / scaleX; }
	public double toWorldY(int py) { return (py - offsetY) / scaleY; }

	public int getPixelWidth() { return width; }
	public int getPixelHeight() { return height; }

	/** The pixel area the world is mapped onto: (x1, y1) top left, (x2, y2) bottom right. */
	public double getX1() { return 0; }
	public double getY1() { return 0; }
	public double getX2() { return width; }
	public double getY2() { return height; }

	/** The world window that is visible in the pixel area. */
	public double getMinX() { return Math.min(toWorldX(0), toWorldX(width)); }
	public double getMaxX() { return Math.max(toWorldX(0), toWorldX(width)); }
	public double getMinY() { return Math.min(toWorldY(0), toWorldY(height)); }
	public double getMaxY() { return Math.max(toWorldY(0), toWorldY(height)); }
	public double getRangeX() { return getMaxX() - getMinX(); }
	public double getRangeY() { return getMaxY() - getMinY(); }

	/** World y at the top (start) and at the bottom (end) of the pixel area. */
	public double getStartY() { return toWorldY(0); }
	public double getEndY() { return toWorldY(height); }

	/** Draws the outline of the world box (x1, y1) - (x2, y2). */
	public void drawFrame(Graphics2D g, double x1, double y1, double x2, double y2) {
		// The int casts truncate toward zero.
		int px1 = (int) (x1 * scaleX + offsetX);
		int py1 = (int) (y1 * scaleY + offsetY);
		int px2 = (int) (x2 * scaleX + offsetX);
		int py2 = (int) (y2 * scaleY + offsetY);
		g.drawRect(Math.min(px1, px2), Math.min(py1, py2), Math.abs(px2 - px1), Math.abs(py2 - py1));
	}
}
