/*
 * A Swing drawing surface that paints a chart image of its layers through a shared Viewport2,
 * draws tick labels on top, then lets each Tool paint its feedback. Mouse events are turned into
 * InputStates, carrying pixel and world positions, and handed to every tool. In a navigable
 * session, middle-button drags pan and the wheel zooms, both by moving the viewport's ranges
 * directly. Both set zoomed, which stops updateExtent from refitting the view until resetView
 * clears it. Layers are added and then shown by calling refresh, which refits the extent before
 * repainting.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * The drawing area of a PlotPanel: shows its layers (Drawables, in order) through a Viewport2
 * fitted to their extent, and hands mouse presses, drags, moves and wheel turns to its Tools as
 * InputStates. A navigable session zooms with the wheel and pans with the middle button.
 */
public class MapSession extends JComponent implements MouseListener, MouseMotionListener, MouseWheelListener {

	protected Viewport2 viewport = new Viewport2();
	protected ChartModel chart = new ChartModel(viewport, new ChartModel2(30));
	protected ArrayList<Tool> tools = new ArrayList<Tool>();
	protected GridLinePainter grid = new GridLinePainter();
	protected Marker2 gridLayer = new Marker2();
	protected boolean showXAxis = false, showYAxis = false;
	protected boolean navigable;
	protected boolean zoomed = false;
	protected Color foreground = Color.BLACK;
	protected int panX, panY;

	public MapSession(boolean navigable) {
		this.navigable = navigable;
		grid.showXGrid = false;
		gridLayer.drawable = grid;
		// The lowest possible order, so no layer can sort ahead of the grid.
		gridLayer.index = Integer.MIN_VALUE;
		setOpaque(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
	}

	/** Removes all layers. */
	public void clear() {
		chart.getMarkers().clear();
		chart.needsUpdate = true;
	}

	/** Adds a layer; layers are painted in ascending order. */
	public void addLayer(Drawable layer, int order) {
		if (layer == null)
			return;
		Marker2 m = new Marker2();
		m.drawable = layer;
		m.index = order;
		chart.getMarkers().add(m);
		chart.needsUpdate = true;
	}

	public void addTool(Tool tool) {
		// Duplicates are ignored so a tool never receives each event twice.
		if (tool != null && !tools.contains(tool))
			tools.add(tool);
	}

	/** Removes all tools. */
	public void clearTools() {
		tools.clear();
	}

	public void setKind(LayerKind kind) {
		viewport.setKind(kind);
		chart.needsUpdate = true;
	}

	/** Forgets zooming and panning: the next refresh shows the whole extent. */
	public void resetView() {
		zoomed = false;
	}

	/** Gathers the layers' extent again and, unless zoomed, fits the view to it. */
	public void updateExtent() {
		try {
			chart.needsUpdate = true;
			chart.update();
			CoordBuffer xs = chart.getXAxis();
			CoordBuffer ys = chart.getYAxis();
			// A zoomed or panned view is kept as the user left it; an axis without a valid range
			// (for example, no layers) leaves the viewport's old range in place.
			if (zoomed || !xs.isValid() || !ys.isValid())
				return;
			xs.expandRange(5.0);
			ys.expandRange(5.0);
			viewport.setXRange(xs.getMin(), xs.getMax());
			viewport.setYRange(ys.getMin(), ys.getMax());
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Updates the extent and paints again. */
	public void refresh() {
		updateExtent();
		chart.stale = true;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g1) {
		try {
			Graphics2D g = (Graphics2D) g1;
			// Keeps the viewport's pixel size in step with the component, so the pixel-to-world
			// mapping used here, in drawAxes and in dispatch matches what is on screen.
			if (getWidth() != viewport.getPixelWidth() || getHeight() != viewport.getPixelHeight())
				viewport.setSize(getWidth(), getHeight());
			boolean withGrid = grid.showXGrid || grid.showYGrid;
			ArrayList<Marker2> markers = chart.getMarkers();
			// The grid layer is added or removed on each paint to follow the grid flags; the
			// contains check keeps it from being added twice.
			if (withGrid && !markers.contains(gridLayer))
				markers.add(gridLayer);
			if (!withGrid)
				markers.remove(gridLayer);
			chart.foreground = foreground;
			g.drawImage(chart.getImage(), 0, 0, null);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			drawAxes(g);
			LinePainter painter = new LinePainter();
			painter.plot = chart.colors;
			painter.transform = viewport;
			painter.graphics = g;
			painter.scale = 1;
			// Iterates over a copy, so a tool may add or remove tools while painting.
			for (Tool t : new ArrayList<Tool>(tools)) {
				// Colour and stroke are reset for each tool, so one tool's settings do not carry
				// into the next.
				g.setColor(foreground);
				g.setStroke(Strokes.standard);
				t.paint(painter);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Tick values along the bottom (x) and the left (y) edge. */
	protected void drawAxes(Graphics2D g) {
		g.setColor(Color.DARK_GRAY);
		int h = viewport.getPixelHeight();
		if (showXAxis) {
			double step = ScaleUtils.computeTickStep(viewport.getRangeX(), 10);
			// The first tick is the smallest multiple of step not below the minimum: min 3.7, step
			// 0.5 gives ceil(7.4) = 8, so ticks at 4.0, 4.5 and so on up to the maximum.
			for (double v = Math.ceil(viewport.getMinX() / step) * step; v <= viewport.getMaxX(); v += step) {
				int x = (int) (v * viewport.getScaleX() + viewport.getOffsetX());
				g.drawLine(x, h - 4, x, h);
				g.drawString(AxisRendererY.label(v, step), x + 2, h - 4);
			}
		}
		if (showYAxis) {
			double step = ScaleUtils.computeTickStep(viewport.getRangeY(), 10);
			for (double v = Math.ceil(viewport.getMinY() / step) * step; v <= viewport.getMaxY(); v += step) {
				int y = (int) (v * viewport.getScaleY() + viewport.getOffsetY());
				g.drawLine(0, y, 3, y);
				g.drawString(AxisRendererY.label(v, step), 8, y + 4);
			}
		}
	}

	/** Hands one input event to every tool and paints the tools' feedback. */
	protected void dispatch(EventType2 kind, MouseEvent e) {
		try {
			InputState state = new InputState();
			state.validity = kind;
			state.mouseX = e.getX();
			state.mouseY = e.getY();
			state.worldX = viewport.toWorldX(e.getX());
			state.worldY = viewport.toWorldY(e.getY());
			// the tools read the modifier keys from these three flags
			state.dragging = e.isShiftDown();
			state.handled = e.isAltDown();
			state.hovering = e.isControlDown();
			state.mouseEvent = e;
			if (e instanceof MouseWheelEvent)
				state.wheelEvent = (MouseWheelEvent) e;
			state.viewport = viewport;
			state.component = this;
			for (Tool t : new ArrayList<Tool>(tools))
				t.handleEvent(state);
			// Only tools draw feedback, so a repaint is needed only when there are some.
			if (!tools.isEmpty())
				repaint();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void mousePressed(MouseEvent e) {
		// The press position is the anchor the middle-button pan measures from; each pan drag then
		// moves the anchor to the current position.
		panX = e.getX();
		panY = e.getY();
		dispatch(EventType2.MousePressed, e);
	}

	public void mouseReleased(MouseEvent e) {
		dispatch(EventType2.MouseReleased, e);
	}

	public void mouseMoved(MouseEvent e) {
		dispatch(EventType2.MouseMoved, e);
	}

	public void mouseDragged(MouseEvent e) {
		if (navigable && (e.getModifiersEx() & InputEvent.BUTTON2_DOWN_MASK) != 0) {
			// The world distance from the anchor to the mouse; shifting both ends of each range by
			// it keeps the grabbed point under the cursor.
			double dx = viewport.toWorldX(panX) - viewport.toWorldX(e.getX());
			double dy = viewport.toWorldY(panY) - viewport.toWorldY(e.getY());
			viewport.setXRange(viewport.getMinX() + dx, viewport.getMaxX() + dx);
			viewport.setYRange(viewport.getMinY() + dy, viewport.getMaxY() + dy);
			panX = e.getX();
			panY = e.getY();
			zoomed = true;
			chart.stale = true;
			repaint();
			// Pan drags are not passed on to the tools.
			return;
		}
		dispatch(EventType2.MouseDragged, e);
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		if (navigable) {
			// Each notch scales the range by 1.2: rotation 1 gives f = 1.2 (zoom out), rotation -1
			// gives 1/1.2 (zoom in).
			double f = Math.pow(1.2, e.getWheelRotation());
			double wx = viewport.toWorldX(e.getX());
			double wy = viewport.toWorldY(e.getY());
			// Each end's distance from the world point under the cursor is scaled, so that point
			// stays fixed: range 0..100, cursor at 50, f = 1.2 gives -10..110.
			viewport.setXRange(wx + (viewport.getMinX() - wx) * f, wx + (viewport.getMaxX() - wx) * f);
			viewport.setYRange(wy + (viewport.getMinY() - wy) * f, wy + (viewport.getMaxY() - wy) * f);
			zoomed = true;
			chart.stale = true;
			repaint();
		}
		// The wheel event still reaches the tools, whether or not the view was zoomed.
		dispatch(EventType2.MouseWheelMoved, e);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
