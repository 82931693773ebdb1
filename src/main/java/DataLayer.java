import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A map layer of values on a regular grid of cells (cell (x, y) for x in firstX..lastX, y in
 * firstY..lastY, centred at origin + index * step), with a hit count per cell, plus points added
 * one by one. It paints each cell that has a value as a grey-scale square, and its points.
 * A grid file is text: "firstX lastX firstY lastY originX originY stepX stepY", then the values
 * x by x, each x its y values (NaN for none).
 */
public class DataLayer implements Drawable {
	/** flag holder */
	public static int flag;

	public boolean enabled = true;
	/** drawn as the map's base layer */
	public boolean basemap;
	/** the cell locate() found */
	public int cellX;
	public int cellY;

	/**
	 * lastX = -1 with firstX 0 gives countX() 0, so a new layer has no cells.
	 */
	protected int firstX, lastX = -1, firstY, lastY = -1;
	protected double originX, originY, stepX = 1, stepY = 1;
	/**
	 * Arrays are indexed from 0, that is, cell index minus firstX and firstY.
	 */
	protected float[][] values = new float[0][0];
	protected float[][] counts = new float[0][0];
	protected ArrayList<double[]> points = new ArrayList<double[]>();
	protected int pointSize = 3;
	protected int mode;

	public DataLayer() {
	}

	/** an empty grid of countX by countY cells */
	public DataLayer(double originX, double originY, double stepX, double stepY, int countX, int countY) {
		setGrid(0, countX - 1, 0, countY - 1, originX, originY, stepX, stepY);
	}

	/** the grid stored in the file */
	public DataLayer(String path) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(path));
		try {
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) text.append(line).append(' ');
			StringTokenizer t = new StringTokenizer(text.toString());
			setGrid(Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()),
					Integer.parseInt(t.nextToken()), Double.parseDouble(t.nextToken()), Double.parseDouble(t.nextToken()),
					Double.parseDouble(t.nextToken()), Double.parseDouble(t.nextToken()));
			// Values missing at the end become NaN, and extra tokens are ignored; fewer than eight
			// header tokens throw NoSuchElementException. The counts stay 0 until initialize().
			for (int x = 0; x < countX(); x++)
				for (int y = 0; y < countY(); y++) values[x][y] = t.hasMoreTokens() ? Float.parseFloat(t.nextToken()) : Float.NaN;
		} finally {
			in.close();
		}
	}

	/** writes the grid to the file in the form the constructor reads */
	public void save(String path) throws Exception {
		java.io.PrintWriter out = new java.io.PrintWriter(path);
		try {
			// The header fields are in the order the constructor reads them; NaN is written as
			// "NaN", which Float.parseFloat reads back.
			out.println(firstX + " " + lastX + " " + firstY + " " + lastY + " " + originX + " " + originY + " " + stepX + " " + stepY);
			for (float[] column : values) {
				for (float f : column) out.print(f + " ");
				out.println();
			}
		} finally {
			out.close();
		}
	}

	protected void setGrid(int firstX, int lastX, int firstY, int lastY, double originX, double originY, double stepX, double stepY) {
		this.firstX = firstX;
		this.lastX = lastX;
		this.firstY = firstY;
		this.lastY = lastY;
		this.originX = originX;
		this.originY = originY;
		this.stepX = stepX;
		this.stepY = stepY;
		// Reshaping discards the old values: values become NaN and counts 0.
		values = new float[countX()][countY()];
		counts = new float[countX()][countY()];
		for (float[] column : values) java.util.Arrays.fill(column, Float.NaN);
	}

	public int firstX() { return firstX; }
	public int lastX() { return lastX; }
	public int firstY() { return firstY; }
	public int lastY() { return lastY; }
	public int countX() { return lastX - firstX + 1; }
	public int countY() { return lastY - firstY + 1; }

	public int getSizeX() {
		return countX();
	}

	public int getSizeY() {
		return countY();
	}

	/** the first and last row (y index) and the index rows are counted from */
	public int getFirstIndex() { return firstY; }
	public int getLastIndex() { return lastY; }
	public int getOffset() { return firstY; }

	/** the values by [x - firstX][y - firstY] (NaN: no value) */
	public float[][] values() {
		return values;
	}

	public float[][] getValues() {
		return values;
	}

	public float[][] getCounts() {
		return counts;
	}

	/** the coordinates of the centre of cell (x, y) */
	public double xAt(int x, int y) {
		// The cell index is counted from the origin, not the array position: with originX 0 and
		// stepX 100, cell 3 is centred at 300. y doesn't matter on a regular grid.
		return originX + x * stepX;
	}

	public double yAt(int x, int y) {
		return originY + y * stepY;
	}

	public double getX(int x, int y) {
		return xAt(x, y);
	}

	public double getY(int x, int y) {
		return yAt(x, y);
	}

	/** finds the cell (grid position, from 0) holding the point into cellX and cellY */
	public void locate(double x, double y) {
		// Adding 0.5 and flooring picks the nearest centre: with step 100, 149 gives cell 1 and
		// 150 gives cell 2. The result is an array position, unlike the index xAt takes.
		cellX = (int) Math.floor((x - originX) / stepX + 0.5) - firstX;
		cellY = (int) Math.floor((y - originY) / stepY + 0.5) - firstY;
	}

	/** makes the values ready for valueAt: counts where each cell has a value */
	public void initialize() {
		for (int x = 0; x < countX(); x++)
			for (int y = 0; y < countY(); y++) counts[x][y] = Float.isNaN(values[x][y]) ? 0 : 1;
	}

	/** how valueAt reads the grid: 0 the nearest cell, otherwise bilinear between the four around */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** the grid value at the point (NaN outside the grid or where cells have no value) */
	public double valueAt(double x, double y) {
		double fx = (x - originX) / stepX - firstX, fy = (y - originY) / stepY - firstY;
		if (mode == 0) return cell((int) Math.floor(fx + 0.5), (int) Math.floor(fy + 0.5));
		int x0 = (int) Math.floor(fx), y0 = (int) Math.floor(fy);
		double ax = fx - x0, ay = fy - y0;
		// A NaN or outside neighbour makes the result NaN, so points past the last cell centre
		// give NaN. With ax 0.25 and ay 0 the result is 0.75 * v00 + 0.25 * v10.
		return (1 - ax) * ((1 - ay) * cell(x0, y0) + ay * cell(x0, y0 + 1)) + ax * ((1 - ay) * cell(x0 + 1, y0) + ay * cell(x0 + 1, y0 + 1));
	}

	protected double cell(int x, int y) {
		if (x < 0 || y < 0 || x >= countX() || y >= countY()) return Double.NaN;
		return values[x][y];
	}

	/** starts a new set of points */
	public void beginUpdate() {
		// Only the points are cleared; the cell values stay.
		points.clear();
	}

	/** adds a point; on a grid the point's value also goes into its cell (weighted mean of the points there) */
	public void addPoint(double x, double y, float value, float weight) {
		points.add(new double[] { x, y, value, weight });
		locate(x, y);
		// A point outside the grid is still kept and drawn, but no cell takes it.
		if (cellX >= 0 && cellY >= 0 && cellX < countX() && cellY < countY()) {
			float n = counts[cellX][cellY];
			// An empty cell has count 0, so the first point sets its value. A cell of 2.0 with
			// count 1 plus 5.0 at weight 1 becomes 3.5 with count 2; a total weight of 0 gives
			// NaN.
			float old = Float.isNaN(values[cellX][cellY]) ? 0 : values[cellX][cellY];
			counts[cellX][cellY] = n + weight;
			values[cellX][cellY] = (old * n + value * weight) / (n + weight);
		}
	}

	/** ends the set of points (each point was placed as it came) */
	public void endUpdate() {
	}

	public void setPointSize(int size) {
		pointSize = size;
	}

	public boolean isSelectable(int mode) {
		return false;
	}

	public int getPriority(int mode) {
		return basemap ? 0 : 10;
	}

	public void paint(LinePainter painter, int mode) {
		// Draws only at scale 0 with a graphics context, and never when disabled.
		if (!enabled || painter.scale != 0 || painter.graphics == null) return;
		Viewport2 v = painter.transform;
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (float[] column : values)
			for (float f : column) if (!Float.isNaN(f)) { min = Math.min(min, f); max = Math.max(max, f); }
		for (int x = 0; x < countX(); x++) {
			for (int y = 0; y < countY(); y++) {
				if (Float.isNaN(values[x][y])) continue;
				// The grey spans the grid's own range: with min 10 and max 30, a value of 20 gives
				// 0.5; an all-equal grid is mid grey.
				float g = max > min ? (values[x][y] - min) / (max - min) : 0.5f;
				painter.graphics.setColor(new Color(g, g, g));
				int px1 = (int) ((xAt(x + firstX, y + firstY) - stepX / 2) * v.getScaleX() + v.getOffsetX());
				int px2 = (int) ((xAt(x + firstX, y + firstY) + stepX / 2) * v.getScaleX() + v.getOffsetX());
				int py1 = (int) ((yAt(x + firstX, y + firstY) - stepY / 2) * v.getScaleY() + v.getOffsetY());
				int py2 = (int) ((yAt(x + firstX, y + firstY) + stepY / 2) * v.getScaleY() + v.getOffsetY());
				// Min and abs allow a negative scale, such as a flipped y axis; the extra pixel
				// closes gaps left by truncation.
				painter.graphics.fillRect(Math.min(px1, px2), Math.min(py1, py2), Math.abs(px2 - px1) + 1, Math.abs(py2 - py1) + 1);
			}
		}
		painter.graphics.setColor(Color.blue);
		for (double[] p : points) {
			int px = (int) (p[0] * v.getScaleX() + v.getOffsetX());
			int py = (int) (p[1] * v.getScaleY() + v.getOffsetY());
			// Each point is centred on its pixel; pointSize / 2 is integer division.
			painter.graphics.fillRect(px - pointSize / 2, py - pointSize / 2, pointSize, pointSize);
		}
	}

	public void fillData(CoordBuffer xValues, CoordBuffer yValues, int mode) {
		// The extent runs from the first to the last cell centre, not to the cell edges; an empty
		// grid adds nothing.
		if (countX() > 0 && countY() > 0) {
			xValues.add(xAt(firstX, firstY));
			xValues.add(xAt(lastX, lastY));
			yValues.add(yAt(firstX, firstY));
			yValues.add(yAt(lastX, lastY));
		}
		for (double[] p : points) {
			xValues.add(p[0]);
			yValues.add(p[1]);
		}
	}

	public void fillValues(CoordBuffer values, int mode) {
		for (float[] column : this.values)
			for (float f : column) if (!Float.isNaN(f)) values.add(f);
	}
}
