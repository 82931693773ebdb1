import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A result layer of a project, of one of two kinds. Made over a table (Project2.createResult) it maps
 * the values of a column at the table's points. Computed along a line (compute) it is the cross-section
 * of the project's layers there: for the points of both tables within a corridor around the line, the
 * surface and each layer's base elevation against the distance along the line. On maps it draws its
 * points or its line, elsewhere its cross-section, in its color.
 */
public class LayerResult extends ProfileLayer {
	public int index;
	public Color color = Color.BLACK;

	protected DataTable table;
	protected String column = "";
	/** the distance along the line of each point of the cross-section, ascending */
	protected double[] distances = new double[0];
	/** per curve (the surface, then each layer's base) the elevation at each point */
	protected double[][] elevations = new double[0][];

	public LayerResult(DataTable table) {
		this.table = table;
	}

	/**
	 * The cross-section along (x0, y0)-(x1, y1) through the points lying at most a half width from the
	 * line: width map units, or (scaled) width percent of the line's length.
	 */
	public void compute(Project2 project, double x0, double y0, double x1, double y1, boolean scaled, double width) {
		// The line becomes the layer's only pick.
		picks.clear();
		addPick(x0, y0, x1, y1, scaled, width);
		double dx = x1 - x0, dy = y1 - y0, length = Math.hypot(dx, dy);
		ArrayList<double[]> points = new ArrayList<double[]>();
		// Curve 0 is the surface (attribute level -1), then one curve per layer's base.
		int curves = project == null ? 0 : project.getLayerCount() + 1;
		// With no project or a zero-length line there are no points, and each curve has length 0.
		if (project != null && length > 0) {
			// Scaled width is a percentage of the line's length: a length of 1000 at 5 gives a
			// half width of 50.
			double half = scaled ? width / 100.0 * length : width;
			for (DataTable t : project.tables()) {
				int xc = t.getColumnIndex(Project2.X_COLUMN), yc = t.getColumnIndex(Project2.Y_COLUMN);
				if (xc < 0 || yc < 0) continue;
				int[] columns = new int[curves];
				for (int k = 0; k < curves; k++) columns[k] = t.getColumnIndex(project.getAttributeColumn(k - 1, Attribute.Elevation));
				for (int r = 0; r < t.getRowCount(); r++) {
					double px = t.getDouble(r, xc) - x0, py = t.getDouble(r, yc) - y0;
					// Projection onto the line and distance from it. The line (0,0)-(10,0) and the
					// point (4,3) give along 4 and across 3.
					double along = (px * dx + py * dy) / length, across = Math.abs(px * dy - py * dx) / length;
					// The negated test also drops points with NaN coordinates and points beyond
					// either end of the line.
					if (!(along >= 0 && along <= length && across <= half)) continue;
					double[] p = new double[curves + 1];
					p[0] = along;
					// A table without the elevation column gives NaN, which breaks that curve
					// there.
					for (int k = 0; k < curves; k++) p[k + 1] = columns[k] >= 0 ? t.getDouble(r, columns[k]) : Double.NaN;
					points.add(p);
				}
			}
		}
		// Points of all tables are merged and sorted by distance, so segments join neighbours
		// along the line.
		Collections.sort(points, new Comparator<double[]>() {
			public int compare(double[] a, double[] b) {
				return Double.compare(a[0], b[0]);
			}
		});
		distances = new double[points.size()];
		elevations = new double[curves][points.size()];
		for (int j = 0; j < points.size(); j++) {
			distances[j] = points.get(j)[0];
			for (int k = 0; k < curves; k++) elevations[k][j] = points.get(j)[k + 1];
		}
	}

	protected int[] mapColumns() {
		if (table == null) return null;
		int xc = table.getColumnIndex(Project2.X_COLUMN), yc = table.getColumnIndex(Project2.Y_COLUMN);
		// The value column index may be -1; users check c[2].
		return xc < 0 || yc < 0 ? null : new int[] { xc, yc, table.getColumnIndex(column) };
	}

	@Override
	public void paint(LinePainter painter, int mode) {
		try {
			Graphics2D g = painter.graphics;
			g.setColor(color);
			int[] c = mapColumns();
			if (isMap(mode) && c != null) {
				// Map points are drawn in pass 0 only.
				if (painter.scale != 0) return;
				for (int r = 0; r < table.getRowCount(); r++) {
					double v = c[2] >= 0 ? table.getDouble(r, c[2]) : Double.NaN;
					// Points with a value take the plot's colour scale; the rest take the layer
					// colour.
					g.setColor(Double.isNaN(v) || painter.plot == null ? color : painter.plot.getColor(v));
					int px = (int) (table.getDouble(r, c[0]) * painter.transform.getScaleX() + painter.transform.getOffsetX());
					int py = (int) (table.getDouble(r, c[1]) * painter.transform.getScaleY() + painter.transform.getOffsetY());
					OverlayLayer2.drawSymbol(g, Symbol.FilledOval, px, py, 2, true);
				}
			} else if (isMap(mode)) {
				super.paint(painter, mode);
			} else if (painter.scale == 0) {
				for (double[] curve : elevations)
					for (int j = 1; j < distances.length; j++)
						if (!Double.isNaN(curve[j - 1]) && !Double.isNaN(curve[j]))
							painter.drawSegment(distances[j - 1], curve[j - 1], distances[j], curve[j]);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void fillData(CoordBuffer xValues, CoordBuffer yValues, int mode) {
		int[] c = mapColumns();
		if (isMap(mode) && c != null) {
			for (int r = 0; r < table.getRowCount(); r++) {
				xValues.add(table.getDouble(r, c[0]));
				yValues.add(table.getDouble(r, c[1]));
			}
		} else if (isMap(mode)) {
			super.fillData(xValues, yValues, mode);
		} else {
			xValues.add(distances);
			// Every curve pairs with the same distances.
			for (double[] curve : elevations) yValues.add(curve);
		}
	}

	@Override
	public void fillValues(CoordBuffer values, int mode) {
		int[] c = mapColumns();
		if (!isMap(mode) || c == null || c[2] < 0) return;
		for (int r = 0; r < table.getRowCount(); r++) values.add(table.getDouble(r, c[2]));
	}
}
