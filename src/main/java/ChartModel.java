import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A chart drawn off screen: its layers (Marker2: a Drawable and its order index) are painted in
 * their passes through a LinePainter into an image the size of the Viewport2. update() gathers the
 * x and y extent of the layers and fits the colour map to their values.
 */
public class ChartModel {

	/**
	 * Callers set this when the layers change; update() clears it only after a full pass.
	 */
	public boolean needsUpdate = true;

	protected Viewport2 viewport;
	protected ChartModel2 colors;
	protected ArrayList<Marker2> markers = new ArrayList<Marker2>();
	protected CoordBuffer xAxis = new CoordBuffer();
	protected CoordBuffer yAxis = new CoordBuffer();
	protected CoordBuffer values = new CoordBuffer();
	protected BufferedImage image = null;
	protected boolean stale = true;
	protected Color foreground = Color.BLACK;

	public ChartModel(Viewport2 viewport, ChartModel2 colors) {
		this.viewport = viewport;
		this.colors = colors;
	}

	public ArrayList<Marker2> getMarkers() {
		return markers;
	}

	/** Gathers the extent of the layers again if needsUpdate is set. */
	public void update() {
		try {
			// Set even when nothing is gathered, so the next getImage paints again after any
			// update call.
			stale = true;
			if (!needsUpdate)
				return;
			// The enum ordinal is the mode handed to the drawables, so reordering ViewKind changes
			// every mode number.
			int mode = viewport.kind.ordinal();
			xAxis.clear();
			yAxis.clear();
			values.clear();
			// The buffers are cleared first so the extents don't accumulate across updates; layers
			// are filled in paint order.
			for (Marker2 m : sorted()) {
				m.drawable.fillData(xAxis, yAxis, mode);
				m.drawable.fillValues(values, mode);
			}
			// The colours are fitted only when values gathered something valid; setRange itself
			// skips a locked range.
			if (values.isValid())
				colors.setRange(values.getMin(), values.getMax());
			// Not reached on an exception, so the next update tries again.
			needsUpdate = false;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public CoordBuffer getXAxis() {
		return xAxis;
	}

	public CoordBuffer getYAxis() {
		return yAxis;
	}

	/** Paints every layer, pass 0 and then pass 1, into the image. */
	public void repaint() {
		try {
			int w = viewport.getPixelWidth();
			int h = viewport.getPixelHeight();
			// The image is reused unless the viewport size changed.
			if (image == null || image.getWidth() != w || image.getHeight() != h)
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			// Clears the last drawing; a new ARGB image would otherwise start transparent.
			g.fillRect(0, 0, w, h);
			paintLayers(g, foreground);
			g.dispose();
			stale = false;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** The painted chart; painted again when the layers or the size have changed. */
	public BufferedImage getImage() {
		if (image == null || stale || image.getWidth() != viewport.getPixelWidth() || image.getHeight() != viewport.getPixelHeight())
			repaint();
		return image;
	}

	protected void paintLayers(Graphics2D g, Color foreground) {
		LinePainter painter = new LinePainter();
		painter.plot = colors;
		painter.transform = viewport;
		painter.graphics = g;
		int mode = viewport.kind.ordinal();
		ArrayList<Marker2> list = sorted();
		// Every layer paints pass 0 before any paints pass 1, so pass-1 drawing lies over all
		// pass-0 drawing.
		for (int pass = 0; pass <= 1; pass++) {
			painter.scale = pass;
			for (Marker2 m : list) {
				// Colour and stroke are reset for each layer so one layer's settings don't carry
				// into the next.
				g.setColor(foreground);
				g.setStroke(Strokes.standard);
				m.drawable.paint(painter, mode);
			}
		}
	}

	/** The layers in paint order: by index, then by their own priority. */
	protected ArrayList<Marker2> sorted() {
		final int mode = viewport.kind.ordinal();
		ArrayList<Marker2> list = new ArrayList<Marker2>();
		for (Marker2 m : markers)
			if (m != null && m.drawable != null)
				list.add(m);
		// Collections.sort is stable, so layers with equal index and priority keep their order in
		// markers.
		Collections.sort(list, new Comparator<Marker2>() {
			public int compare(Marker2 a, Marker2 b) {
				if (a.index != b.index)
					return Integer.compare(a.index, b.index);
				return Integer.compare(a.drawable.getPriority(mode), b.drawable.getPriority(mode));
			}
		});
		return list;
	}
}
