import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A point layer of a table: a symbol at (first column, second column) of every row, coloured by the
 * third column's value when one is named (else drawn in color), optionally labelled with that value.
 * Remembers where it drew, so a click can be turned back into the row (findFeatureAt).
 */
public class OverlayLayer2 implements Drawable {
	public boolean visible = true;
	public boolean showPoints = true;
	public boolean showLabels = false;
	public boolean filled = false;
	public Color color = Color.BLACK;
	public Symbol symbol = Symbol.FilledOval;
	public int symbolSize = 3;

	protected DataTable table;
	protected String group = "";
	protected String firstColumn = "", secondColumn = "", thirdColumn = "";
	protected Viewport2 lastTransform;

	public void setSource(DataTable table) {
		this.table = table;
	}

	/** the name of the group of points the layer shows */
	public void setGroup(String group) {
		this.group = group;
	}

	public void setFirstColumn(String name) {
		firstColumn = name;
	}

	public void setSecondColumn(String name) {
		secondColumn = name;
	}

	public void setThirdColumn(String name) {
		thirdColumn = name;
	}

	protected int column(String name) {
		return table == null || name == null ? -1 : table.getColumnIndex(name);
	}

	/** the x (0) or y (1) column: the one named, else the table's first or second column */
	protected int coordinate(String name, int fallback) {
		if (table == null) return -1;
		// An unnamed coordinate falls back to column 0 or 1 only when the table has two columns or
		// more; otherwise -1, and nothing is drawn or found.
		if (name == null || name.length() == 0) return table.columnCount() > 1 ? fallback : -1;
		return table.getColumnIndex(name);
	}

	/** the row drawn nearest the pixel, within reach of its symbol; -1 when there is none */
	public int findFeatureAt(int px, int py) {
		int xc = coordinate(firstColumn, 0), yc = coordinate(secondColumn, 1);
		// lastTransform is set by paint, so nothing is found before the first paint.
		if (lastTransform == null || xc < 0 || yc < 0) return -1;
		int best = -1;
		// The reach is compared squared. Example: symbol size 3 gives a reach of 6, so rows within
		// 36 squared pixels count and the nearest one wins.
		double reach = symbolSize + 3, bestDistance = reach * reach;
		for (int r = 0; r < table.getRowCount(); r++) {
			double dx = table.getDouble(r, xc) * lastTransform.getScaleX() + lastTransform.getOffsetX() - px;
			double dy = table.getDouble(r, yc) * lastTransform.getScaleY() + lastTransform.getOffsetY() - py;
			// With <=, a later row at the same distance replaces an earlier one.
			if (dx * dx + dy * dy <= bestDistance) {
				bestDistance = dx * dx + dy * dy;
				best = r;
			}
		}
		return best;
	}

	/** draws the symbol centred on the pixel */
	public static void drawSymbol(Graphics2D g, Symbol symbol, int x, int y, int size, boolean filled) {
		// size is the half-width, so every symbol spans 2 * size pixels centred on the point.
		int d = 2 * size;
		switch (symbol) {
		case Plus:
			g.drawLine(x - size, y, x + size, y);
			g.drawLine(x, y - size, x, y + size);
			break;
		case X:
			g.drawLine(x - size, y - size, x + size, y + size);
			g.drawLine(x - size, y + size, x + size, y - size);
			break;
		case FilledSquare:
			g.fillRect(x - size, y - size, d, d);
			break;
		case FilledOval:
			g.fillOval(x - size, y - size, d, d);
			break;
		// Any other symbol is drawn as a circle, filled only when filled is set. FilledOval and
		// FilledSquare ignore filled.
		default:
			if (filled) g.fillOval(x - size, y - size, d, d);
			else g.drawOval(x - size, y - size, d, d);
		}
	}

	public boolean isSelectable(int mode) {
		// The mode is ignored; only visibility decides.
		return visible;
	}

	public int getPriority(int mode) {
		return 0;
	}

	public void paint(LinePainter painter, int mode) {
		try {
			// Stored before the checks, so findFeatureAt uses the latest view even when nothing is
			// drawn.
			lastTransform = painter.transform;
			int xc = coordinate(firstColumn, 0), yc = coordinate(secondColumn, 1), vc = column(thirdColumn);
			// Nothing is drawn unless painter.scale is 0.
			if (!visible || painter.scale != 0 || xc < 0 || yc < 0) return;
			Graphics2D g = painter.graphics;
			for (int r = 0; r < table.getRowCount(); r++) {
				double x = table.getDouble(r, xc), y = table.getDouble(r, yc);
				if (Double.isNaN(x) || Double.isNaN(y)) continue;
				int px = (int) (x * painter.transform.getScaleX() + painter.transform.getOffsetX());
				int py = (int) (y * painter.transform.getScaleY() + painter.transform.getOffsetY());
				double v = vc >= 0 ? table.getDouble(r, vc) : Double.NaN;
				// With no value column, a NaN value or no colour scale, the row is drawn in color.
				g.setColor(Double.isNaN(v) || painter.plot == null ? color : painter.plot.getColor(v));
				if (showPoints) drawSymbol(g, symbol, px, py, symbolSize, filled);
				if (showLabels && !Double.isNaN(v)) g.drawString(CsvParser.format(v, 2), px + symbolSize + 2, py);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void fillData(CoordBuffer xValues, CoordBuffer yValues, int mode) {
		int xc = coordinate(firstColumn, 0), yc = coordinate(secondColumn, 1);
		if (!visible || xc < 0 || yc < 0) return;
		for (int r = 0; r < table.getRowCount(); r++) {
			// Every row goes into the extent, NaN coordinates included, unlike paint, which skips
			// them.
			xValues.add(table.getDouble(r, xc));
			yValues.add(table.getDouble(r, yc));
		}
	}

	public void fillValues(CoordBuffer values, int mode) {
		int vc = column(thirdColumn);
		if (!visible || vc < 0) return;
		for (int r = 0; r < table.getRowCount(); r++) values.add(table.getDouble(r, vc));
	}
}
