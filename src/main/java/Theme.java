import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * One track of a WaveformPanel: plots one column of a DataTable against the row index. The small
 * box at its top left switches it on and off; its ColorTag keeps the column name and the colour.
 */
public class Theme {

	protected DataTable source;
	protected ColorTag tag = new ColorTag(this);
	protected int left, top, width, height;

	public Theme() {
		tag.label = null;
		tag.color = Color.BLUE;
		tag.visible = true;
	}

	public void setSource(DataTable source) {
		this.source = source;
	}

	public boolean isOn() {
		return tag.visible;
	}

	public void setOn(boolean on) {
		tag.visible = on;
	}

	public void setColor(Color color) {
		tag.color = color;
	}

	/** Shows no column. */
	public void clear() {
		tag.label = null;
	}

	public void setColumn(String name) {
		tag.label = name;
	}

	/** Paints the track, placed at (x, y) in the panel, into an image of w by h. */
	public Image render(int x, int y, int w, int h) {
		left = x;
		top = y;
		width = Math.max(1, w);
		height = Math.max(1, h);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(isOn() ? Color.WHITE : Color.LIGHT_GRAY);
			g.fillRect(0, 0, width, height);
			g.setColor(Color.GRAY);
			g.drawRect(0, 0, width - 1, height - 1);
			g.drawRect(3, 3, 9, 9);
			if (isOn())
				g.fillRect(5, 5, 6, 6);
			int column = (source == null || tag.label == null) ? -1 : source.columnIndex(tag.label);
			if (column >= 0) {
				g.setColor(Color.BLACK);
				g.drawString(tag.label, 16, 13);
			}
			if (isOn() && column >= 0 && source.getRowCount() > 1)
				plot(g, column);
		} catch (Exception e) {
			ErrorLog.log(e);
		} finally {
			g.dispose();
		}
		return image;
	}

	protected void plot(Graphics2D g, int column) {
		int rows = source.getRowCount();
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int r = 0; r < rows; r++) {
			if (source.isMissing(r, column))
				continue;
			double v = source.getDouble(r, column);
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		if (min > max)
			return;
		if (max - min < 1e-12) {
			min -= 0.5;
			max += 0.5;
		}
		g.setColor(tag.color);
		g.setStroke(Strokes.standard);
		int lastX = -1, lastY = 0;
		for (int r = 0; r < rows; r++) {
			if (source.isMissing(r, column)) {
				lastX = -1;
				continue;
			}
			int px = (int) ((long) r * (width - 1) / (rows - 1));
			int py = (int) ((height - 4) - (source.getDouble(r, column) - min) / (max - min) * (height - 20));
			if (lastX >= 0)
				g.drawLine(lastX, lastY, px, py);
			lastX = px;
			lastY = py;
		}
	}

	/** A click on the on/off box switches the track; true when the click was taken. */
	public boolean handleClick(int x, int y) {
		if (x >= left + 3 && x <= left + 12 && y >= top + 3 && y <= top + 12) {
			setOn(!isOn());
			return true;
		}
		return false;
	}

	/** True when (x, y) lies on the track. */
	public boolean hitTest(int x, int y) {
		return x >= left && x < left + width && y >= top && y < top + height;
	}
}
