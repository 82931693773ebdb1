import java.awt.Graphics2D;

/**
 * A grid of values along a profile: row i is point i (drawn from x = i - 0.5 to i + 0.5), column j
 * lies at start + j * step on the y axis. As a plot layer it draws each cell in the colour of its value.
 */
public class ValueGrid implements Drawable {

	protected float[][] values;
	protected double start = 0.0;
	protected double step = 1.0;

	public ValueGrid(int rows, int columns) {
		// Every row gets the same column count, and all values start at 0.
		values = new float[rows][columns];
	}

	public void set(int row, int column, float value) {
		// Row and column must lie within the constructor's sizes, or an
		// ArrayIndexOutOfBoundsException is thrown.
		values[row][column] = value;
	}

	/** the y position of the first column and the distance between columns */
	public void setAxis(double start, double step) {
		this.start = start;
		this.step = step;
	}

	public boolean isSelectable(int mode) {
		return false;
	}

	public int getPriority(int mode) {
		return 0;
	}

	public void paint(LinePainter painter, int mode) {
		try {
			if (painter.scale != 0)
				return;
			for (int i = 0; i < values.length; i++)
				paintColumn(painter, i, values[i], start, step);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Draws column i (x from i - 0.5 to i + 0.5) of a colour image: cell j centred on y = start + j * step,
	 * in the plot's colour of values[j]. Also PlotStyle's traces.
	 */
	static void paintColumn(LinePainter painter, int i, float[] values, double start, double step) {
		Viewport2 v = painter.transform;
		Graphics2D g = painter.graphics;
		// floor rather than a cast, so negative pixel positions round the same way as positive
		// ones and neighbouring cells meet without gaps.
		int x0 = (int) Math.floor((i - 0.5) * v.getScaleX() + v.getOffsetX());
		int x1 = (int) Math.floor((i + 0.5) * v.getScaleX() + v.getOffsetX());
		for (int j = 0; j < values.length; j++) {
			double y = start + (j - 0.5) * step;
			int y0 = (int) Math.floor(y * v.getScaleY() + v.getOffsetY());
			int y1 = (int) Math.floor((y + step) * v.getScaleY() + v.getOffsetY());
			g.setColor(painter.plot.getColor(values[j]));
			// min and abs cover a negative scale (flipped axes). Width and height are at least 1
			// pixel, so tiny cells still show.
			g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.max(1, Math.abs(x1 - x0)), Math.max(1, Math.abs(y1 - y0)));
		}
	}

	public void fillData(CoordBuffer xValues, CoordBuffer yValues, int mode) {
		// An empty grid adds no extent.
		if (values.length < 1)
			return;
		xValues.add(-0.5);
		xValues.add(values.length - 0.5);
		yValues.add(start - 0.5 * step);
		// The y extent uses the column count of row 0.
		yValues.add(start + (values[0].length - 0.5) * step);
	}

	public void fillValues(CoordBuffer buffer, int mode) {
		for (float[] row : values)
			for (float v : row)
				buffer.add(v);
	}
}
