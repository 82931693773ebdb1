/*
 * Draws filled, black-outlined circles at the data points of rows picked by id, taken from one of
 * the two tables in the shared context. Which table is used depends on the kind given at
 * construction. addMarker stores an id and a color. paint looks up each id in the matching index,
 * reads the x and y columns of that row, and maps them through the viewport's scale and offset.
 * The other Drawable methods do nothing, so the layer is never selectable, always reports priority
 * 0, and draws only when the painter's scale is 0.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class MarkerLayer implements Drawable {

protected String kind = null;
protected String key = null;
protected ArrayList<Marker> markers = new ArrayList<Marker>();

public void clear() {
	markers.clear();
	return;
}

public void addMarker(int signal, Color color) {
	Marker marker = new Marker(this);
	marker.id = signal;
	marker.color = color;
	this.markers.add(marker);
	return;
}

public MarkerLayer(String kind) {
	this.kind = kind;
	// The key is the kind with a fixed suffix appended.
	this.key = kind + strings[4];
	return;
}

@Override
public void fillValues(CoordBuffer coords, int which) {
}

@Override
public void fillData(CoordBuffer coordA, CoordBuffer coordB, int stat) {
}

@Override
public boolean isSelectable(int which) {
	return false;
}

@Override
public int getPriority(int which) {
	return 0;
}

@Override
public void paint(LinePainter painter, int priority) {
	// Read once. When it is true, the loop stops after the first marker.
	boolean br = PolygonShape.loopBreak;
	try {
		if (painter.scale != 0) {
			return;
		}
		ChartModel2 plot = painter.plot;
		Viewport2 transform = painter.transform;
		Graphics2D graphics = painter.graphics;
		double xScale = transform.getScaleX();
		double xOffset = transform.getOffsetX();
		double yScale = transform.getScaleY();
		double yOffset = transform.getOffsetY();
		DataTable data = null;
		Index index = null;
		// kind is matched case-insensitively. If it matches neither name, data stays null and
		// nothing is drawn.
		if (this.kind.equalsIgnoreCase(strings[0])) {
			data = AppContext2.getInstance().getPrimaryTable();
			index = AppContext2.getInstance().getPrimaryIndex();
		}
		if (this.kind.equalsIgnoreCase(strings[1])) {
			data = AppContext2.getInstance().getSecondaryTable();
			index = AppContext2.getInstance().getSecondaryIndex();
		}
		if (data == null) {
			return;
		}
		data.columnIndex(this.key);
		int xCol = data.columnIndex(strings[3]);
		int yCol = data.columnIndex(strings[2]);
		double winSize = 60.0;
		if (AppContext2.getInstance().isAlternateScale()) {
			winSize = 205.0;
		}
		// marker size follows the horizontal scale, kept between 13 and 33 pixels
		int diameter = (int)(xScale * winSize);
		// An xScale of 0.5 gives 0.5 × 60 = 30 pixels. An xScale of 0.1 gives 6, which is raised
		// to 13.
		diameter = Math.max(diameter, 13);
		diameter = Math.min(diameter, 33);
		// Integer halving: a 13-pixel diameter gives radius 6, so the circle is drawn from px - 6
		// with width 13.
		int radius = diameter / 2;
		graphics.setStroke(Strokes.standard);
		for (Marker marker : this.markers) {
			// Markers whose id is not in the index are skipped without drawing.
			if (index.contains(marker.id)) {
				int idx = index.get(marker.id);
				double xval = data.getValue(idx, xCol);
				double yval = data.getValue(idx, yCol);
				// Screen position is scale × value + offset, truncated to whole pixels.
				int px = (int)(xScale * xval + xOffset);
				int py = (int)(yScale * yval + yOffset);
				graphics.setColor(marker.color);
				// The outline is drawn after the fill so it sits on top of it.
				graphics.fillOval(px - radius, py - radius, diameter, diameter);
				graphics.setColor(Color.BLACK);
				graphics.drawOval(px - radius, py - radius, diameter, diameter);
			}
			if (br) {
				break;
			}
		}
	} catch (Exception ex) {
		ErrorLog.log(ex);
	}
	return;
}

private static final String[] strings;
static {
	String[] encoded = { "", "", "", "", "" };
	String[] decoded = new String[encoded.length];
	for (int index = 0; index < encoded.length; index++) {
		decoded[index] = decode(encoded[index]);
	}
	strings = decoded;
}

// xors every character with a five-step key; the first slot is always touched
private static String decode(String value) {
	char[] chars = value.toCharArray();
	int position = 0;
	if (chars.length > 0) do {
		int key;
		// Same scheme as the other tables but with keys 86, 26, 83, 32, 104. Position 3 gives key
		// 32.
		switch (position % 5) {
			case 0:
				key = 86;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 104;
				break;
		}
		chars[position] = (char)(chars[position] ^ key);
		position++;
	} while (position < chars.length);
	return new String(chars).intern();
}
}
