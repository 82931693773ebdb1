/*
 * Keeps a list of control points, each with a centre (left, top), half-extents (right, bottom) and
 * a weight. It estimates a value at any position as a distance-weighted mean of those weights.
 * Adding, removing or selecting a point rebuilds a sample table along the selected point's extent.
 * Adding and removing also save the list to an XML file at filePath, and setting that path reloads
 * the list from it. Painting stores each point's screen position in rank and group, and the mouse
 * lookups read those values, so hit tests reflect the last paint.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ScatterPointLayer extends Preview implements Drawable {
	/**
	 * Semi-transparent blue, with alpha 100 of 255.
	 */
	protected Color pointColor = new Color(0, 0, 255, 100);

	protected Color lineColor = new Color(0, 0, 255, 100);

	protected ArrayList<ChartEntry> points = new ArrayList<ChartEntry>();

	/**
	 * The point whose extent drives rebuildGrid; when it is null, no grid is built.
	 */
	protected ChartEntry selected;

	/**
	 * A null path turns both loading and saving into no-ops.
	 */
	protected String filePath;

	protected DataTable grid = null;


	/**
	 * Returned by interpolate when there are no points or when it fails; the constructor sets it
	 * to 1000 or 3000.
	 */
	public double defaultValue = 3000.0;

	public double cellSize = 100.0;

	public ChartEntry getSelected() {
		return this.selected;
	}

	/**
	 * Loading runs at once, so a path to an existing file replaces the current points and selects
	 * the first one loaded.
	 */
	public void setFilePath(String value) {
		try {
			this.filePath = value;
			loadFromFile();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public String getFilePath() {
		return this.filePath;
	}

	public DataTable getGrid() {
		return this.grid;
	}

	public static String formatLabelA(int index) {
		String formatCode = strings[4];

		return String.format(formatCode, index);
	}

	/**
	 * Both label helpers feed index into a format pattern taken from the class's string table.
	 */
	public static String formatLabelB(int index) {
		String formatCode = strings[10];

		return String.format(formatCode, index);
	}

	public static String getLayerName() {
		return strings[5];
	}

	private static final String[] strings;
	// Decodes the XOR-masked string table.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];

		for(int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();

			for(int k = 0; k < chars.length; k++) {
				int mask;
				switch(k % 5) {
					case 0: mask = 37; break;
					case 1: mask = 55; break;
					case 2: mask = 91; break;
					case 3: mask = 7; break;
					default: mask = 126; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}

			decoded[n] = new String(chars).intern();
		}

		strings = decoded;
	}



	/**
	 * A context that is not advanced gets 1000 and 30 and returns early, unless Settings2.altMode
	 * is set, in which case it falls through to 3000 and 100. An advanced context always gets 3000
	 * and 100.
	 */
	public ScatterPointLayer() {
		try {
			if(!AppContext2.instance().isAdvanced()) {
				defaultValue = 1000.0;
				cellSize = 30.0;

				if(!Settings2.altMode)
					return;
			}

			defaultValue = 3000.0;
			cellSize = 100.0;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public int getPointCount() {
		return points.size();
	}

	// Samples 200 points along the diagonal of the selected point's extent.
	public void rebuildGrid() {
		// The wait cursor is restored in its own try block at the end, so a failure while building
		// the grid still resets the cursor.
		final boolean altMode = Settings2.altMode;

		try {
			if(AppContext.getInstance().getFrame() != null) {
				AppContext.getInstance().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		} catch (Exception ex) { ErrorLog.log(ex);  }

		try {
			// Clearing the grid first means a null selection leaves no grid from an earlier
			// selection.
			grid = null;

			if(selected == null)
				return;

			grid = new MemTable();
			grid.setName(strings[6]);
			int q = 200;

			// Rows run from centre minus extent to centre plus extent. For example, left 10 and
			// right 5 give x values from 5 to 15 in steps of 10/199, about 0.05, with row 199
			// ending exactly at 15.
			double minX = selected.left - selected.right;
			double minY = selected.top - selected.bottom;
			double dXDn = 2.0 * selected.right / (q - 1);
			double dYDn = 2.0 * selected.bottom / (q - 1);
			int xIndex = grid.addColumn(strings[8], DataType.Double);
			int yIndex = grid.addColumn(strings[7], DataType.Double);

			for(int r = 0; r < q; r++) {
				int index = grid.addRow();
				grid.setValue(index, xIndex, minX + dXDn * r);
				grid.setValue(index, yIndex, minY + dYDn * r);

				if(altMode)
					break;
			}

			Config2.apply(grid, cellSize, true);
		} catch (Exception ex) { ErrorLog.log(ex);  }

		try {
			if(AppContext.getInstance().getFrame() != null) {
				AppContext.getInstance().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} catch (Exception ex) { ErrorLog.log(ex);  }
	}

	/**
	 * The new point becomes the selection. Its weight is interpolated before it joins the list, so
	 * it takes its value from the existing points and not from itself. Failures in rebuilding or
	 * saving are logged here and not rethrown.
	 */
	public void addPoint(double left, double top, double right, double bottom) {
		try {
			this.selected = new ChartEntry(this);
			this.selected.left = left;
			this.selected.top = top;
			this.selected.right = right;
			this.selected.bottom = bottom;
			this.selected.weight = interpolate(left, top);
			points.add(this.selected);

			rebuildGrid();
			saveToFile();

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * Picks the point nearest the mouse by Manhattan distance in screen pixels, using rank and
	 * group from the last paint. For example, mouse (100,50) and a point at (103,46) give 3+4=7.
	 * Because the comparison is strict, ties keep the earlier point. When the removed point was
	 * the selection, the selection is cleared and the rebuild leaves grid null.
	 */
	public void removePointNear(int mouseX, int mouseY) {
		final boolean altMode = Settings2.altMode;

		try {
			if(points.size() < 1)
				return;

			ChartEntry minPoint = null;
			int minDistance = 100000000;

			for(ChartEntry point : points) {
				int distX = Math.abs(mouseX - point.rank);
				int distY = Math.abs(mouseY - point.group);
				int distance = distX + distY;

				if(distance < minDistance) {
					minDistance = distance;
					minPoint = point;
				}

				if(altMode)
					break;
			}

			points.remove(minPoint);
			saveToFile();

			if(minPoint == selected) {
				selected = null;
				rebuildGrid();
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void selectPointNear(int mouseX, int mouseY) {
		final boolean altMode = Settings2.altMode;

		try {
			// Selection and grid are cleared first, so with an empty list nothing stays selected.
			selected = null;
			grid = null;

			if(points.size() < 1)
				return;

			ChartEntry minPoint = null;
			int minDistance = 100000000;

			for(ChartEntry point : points) {
				int distX = Math.abs(mouseX - point.rank);
				int distY = Math.abs(mouseY - point.group);
				int distance = distX + distY;

				if(distance < minDistance) {
					minDistance = distance;
					minPoint = point;
				}

				if(altMode)
					break;
			}

			selected = minPoint;
			rebuildGrid();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * For the primary and the secondary table, adds a column of interpolated values under the
	 * first style column name, then saves that column to the database.
	 */
	public void updateFromSystem() {
		try {
			AppContext2 context = AppContext2.instance();
			fillGridColumn(context.getPrimaryTable(), DefaultStyle.columnName(0));
			context.getDatabase().saveColumn(context.getPrimaryTable(), DefaultStyle.columnName(0));

			fillGridColumn(context.getSecondaryTable(), DefaultStyle.columnName(0));
			context.getDatabase().saveColumn(context.getSecondaryTable(), DefaultStyle.columnName(0));
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void fillGridColumn(DataTable grid, String name) {
		final boolean altMode = Settings2.altMode;

		try {
			int ordinal = grid.addColumn(name, DataType.Double);

			// The table must have the x and y columns under the same names rebuildGrid gives them.
			// The parameter hides the grid field, so only the passed table is changed.
			int left = grid.getColumnIndex(strings[8]);
			int top = grid.getColumnIndex(strings[7]);

			for(int r = 0; r < grid.getRowCount(); r++) {
				double lon = grid.getDouble(r, left);
				double lat = grid.getDouble(r, top);
				double weight = interpolate(lon, lat);
				grid.setValue(r, ordinal, weight);

				if(altMode)
					break;
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	// Inverse-distance weighting over the control points.
	public double interpolate(double longitude, double latitude) {
		final boolean altMode = Settings2.altMode;

		try {
			if(points.size() < 1)
				return this.defaultValue;

			double weightedSum = 0.0;
			// The tiny seed keeps the division defined when every squared weight underflows to
			// zero at huge distances: the result is then 0 instead of NaN.
			double sumOfWeights = 1e-40;

			for(ChartEntry charted : points) {
				double distX = longitude - charted.left;
				double distY = latitude - charted.top;
				double distSqr = distX * distX + distY * distY;
				double weight = 10.0 / (10.0 + distSqr);

				double weightDn = weight * weight;

				double pixelValue = charted.weight;
				weightedSum += pixelValue * weightDn;
				sumOfWeights += weightDn;

				if(altMode)
					break;
			}

			double result = weightedSum / sumOfWeights;
			return result;

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}

		return this.defaultValue;
	}

	@Override
	public boolean isSelectable(int chartColor) {
		return false;
	}

	@Override
	public int getPriority(int serialDisplay) {
		return 1;
	}

	protected void paintPoints(LinePainter painter, Object tag) {
		final boolean altMode = Settings2.altMode;

		try {
			// Drawing happens only at painter scale 1, and rank and group are refreshed only then,
			// so hit tests keep their older positions at other scales.
			if(painter.scale != 1)
				return;

			ChartModel2 plot = painter.plot;
			Viewport2 grid = painter.transform;
			Graphics2D g2 = painter.graphics;

			g2.setStroke(Strokes.standard);
			g2.setColor(Color.green);
			final int D = 15;
			final int R = D / 2;

			double vX = grid.getScaleX();
			double cX = grid.getOffsetX();
			double vY = grid.getScaleY();
			double cY = grid.getOffsetY();

			g2.setColor(this.pointColor);

			for(ChartEntry charted : points) {
				grid.drawFrame(g2, charted.left - charted.right, charted.top - charted.bottom,
					charted.left + charted.right, charted.top + charted.bottom);

				// Screen x is scaleX*left+offsetX truncated to int; the mouse lookups compare
				// against these cached values.
				charted.rank = (int)(vX * charted.left + cX);
				charted.group = (int)(vY * charted.top + cY);
				// With D=15, integer division gives R=7, so the 15-pixel oval sits about centred
				// on the point.
				g2.fillOval(charted.rank - R, charted.group - R, D, D);

				if(altMode)
					break;
			}

			// The selection is drawn again in red over its blue copy, using the screen position
			// cached in the loop above.
			if(selected != null) {
				g2.setColor(Color.red);

				grid.drawFrame(g2, selected.left - selected.right, selected.top - selected.bottom,
					selected.left + selected.right, selected.top + selected.bottom);
				g2.fillOval(selected.rank - R, selected.group - R, D, D);
			}

			return;
		} catch (Exception ex) { ErrorLog.log(ex); }
	}

	@Override
	public void paint(LinePainter painter, int chartColor) {
		try {
			paintPoints(painter, chartColor);
		} catch (Exception ex) { ErrorLog.log(ex); }
	}

	@Override
	public void fillData(CoordBuffer valueBuffer, CoordBuffer dataBuffer, int chartColor) { }

	@Override
	public void fillValues(CoordBuffer slot, int pressed) { }

	/**
	 * Builds a new document with one root element, adds one child per point, and overwrites the
	 * file. Errors are logged and then rethrown to the caller.
	 */
	public void saveToFile() throws Exception {
		try {
			if(filePath == null)
				return;

			Document doc = XmlUtil.createDocument();
			Element root = doc.createElement(strings[9]);
			doc.appendChild(root);

			writePoints(root);

			XmlUtil.save(doc, filePath);
		} catch (Exception ex) { ErrorLog.log(ex); throw ex; }
	}

	public void loadFromFile() {
		try {
			if(filePath == null)
				return;

			// A missing file is not an error; the current points stay as they are.
			if (!FileUtil.exists(filePath))
				return;

			Document doc = XmlUtil.load(filePath);
			// Expects the root element to be the document's first child.
			Element root = (Element) doc.getFirstChild();
			readPoints(root);

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void readPoints(Element root) throws Exception {
		final boolean altMode = Settings2.altMode;

		try {
			// The list is cleared before parsing, so a failure partway through leaves only the
			// points read so far.
			points.clear();
			ArrayList<Element> groups = XmlUtil.getChildren(root, strings[0]);

			for(Element group : groups) {
				ChartEntry point = new ChartEntry(this);
				this.points.add(point);

				point.left = XmlUtil.getDouble(group, "", -9999.0);
				point.top = XmlUtil.getDouble(group, "", -9999.0);
				// Missing extents default to 0 and a missing weight to 2000.
				point.right = XmlUtil.getDouble(group, strings[2], 0.0);
				point.bottom = XmlUtil.getDouble(group, strings[1], 0.0);
				point.weight = XmlUtil.getDouble(group, strings[3], 2000.0);

				if(altMode)
					break;
			}

			// The first loaded point becomes the selection so that a grid exists right after
			// loading.
			if(points.size() >= 1) {
				selected = points.get(0);
				rebuildGrid();
			}
		} catch (Exception ex) { ErrorLog.log(ex); throw ex; }
	}

	public void writePoints(Element root) throws Exception {
		final boolean altMode = Settings2.altMode;

		try {
			for(ChartEntry point : this.points) {
				// Each point becomes one child element carrying its extents and weight as
				// attributes under the same names readPoints reads.
				Element group = root.getOwnerDocument().createElement(strings[0]);
				group.setAttribute("", CsvParser.format(point.left, 1));
				group.setAttribute("", CsvParser.format(point.top, 1));
				group.setAttribute(strings[2], CsvParser.format(point.right, 1));
				group.setAttribute(strings[1], CsvParser.format(point.bottom, 1));
				group.setAttribute(strings[3], CsvParser.format(point.weight, 1));
				root.appendChild(group);

				if(altMode)
					break;
			}
		} catch (Exception ex) { ErrorLog.log(ex); throw ex; }
	}

}
