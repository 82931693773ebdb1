/*
 * Turns mouse presses into a list of world-coordinate vertices and draws them. The flags busy and
 * complete hold the state: a left press adds a vertex and sets busy, a double click clears busy
 * and sets complete, and reset clears both along with the vertices. Moves only track the cursor so
 * paint can draw a rubber-band edge from the last vertex.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Mouse tool that draws a polygon (or, if open, a polyline) on a plot: each left press adds a
 * vertex in world coordinates, a double click ends it (complete) and notifies the listeners,
 * a right press drops it.
 */
public class PolygonDrawTool extends Tool {

	public boolean enabled = false;
	public boolean busy = false;
	public boolean complete = false;
	public Color color = Color.RED;

	protected boolean open;
	protected ArrayList<double[]> points = new ArrayList<double[]>();
	protected double cursorX, cursorY;

	public PolygonDrawTool() {
		this(false);
	}

	public PolygonDrawTool(boolean open) {
		this.open = open;
	}

	public int pointCount() {
		return points.size();
	}

	public double getX(int i) {
		return points.get(i)[0];
	}

	public double getY(int i) {
		return points.get(i)[1];
	}

	@Override
	public void handleEvent(InputState state) {
		try {
			if (!enabled)
				return;
			if (state.validity == EventType2.MouseMoved) {
				cursorX = state.worldX;
				cursorY = state.worldY;
				return;
			}
			if (state.validity != EventType2.MousePressed)
				return;
			if (state.mouseEvent.getButton() == MouseEvent.BUTTON3) {
				reset();
				return;
			}
			if (state.mouseEvent.getButton() != MouseEvent.BUTTON1)
				return;
			// A left press after a finished shape starts a new one, so the old vertices go first.
			if (complete)
				reset();
			// The first press of a double click already added its vertex, so ending adds none;
			// busy stops a double click from ending an empty shape.
			if (state.mouseEvent.getClickCount() >= 2 && busy) {
				busy = false;
				complete = true;
				notifyListeners(this, null);
				return;
			}
			points.add(new double[] { state.worldX, state.worldY });
			cursorX = state.worldX;
			cursorY = state.worldY;
			busy = true;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void paint(LinePainter painter) {
		try {
			int n = points.size();
			if (n < 1)
				return;
			Graphics2D g = painter.graphics;
			g.setColor(color);
			for (int i = 1; i < n; i++)
				painter.drawSegment(getX(i - 1), getY(i - 1), getX(i), getY(i));
			// With three vertices 0, 1 and 2, a closed shape also gets the edge from 2 back to 0.
			if (busy)
				painter.drawSegment(getX(n - 1), getY(n - 1), cursorX, cursorY);
			else if (!open && n > 2)
				painter.drawSegment(getX(n - 1), getY(n - 1), getX(0), getY(0));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void reset() {
		points.clear();
		busy = false;
		complete = false;
	}
}
