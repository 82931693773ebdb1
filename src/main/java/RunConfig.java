/**
 * A run: a straight line through the origin at an angle (radians), travelled at a speed (m/s),
 * with the layer files of its model (RunSetupDialog makes it, TrackAlignTool aligns records to it).
 * On a map it draws as its line across the view.
 */
public class RunConfig implements Drawable {
	protected double angle;
	protected double speed;
	protected DebugFlags layerFiles;
	protected String name = "";

	public RunConfig(double angle, double speed) {
		this.angle = angle;
		this.speed = speed;
	}

	public void setLayerFiles(DebugFlags files) {
		layerFiles = files;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** the number of layer files */
	public int getCount() {
		// 0 until layer files are set.
		return layerFiles == null ? 0 : layerFiles.size();
	}

	public TrackCursor createCursor() {
		return new TrackCursor();
	}

	/** places the cursor at the midpoint of the record from (fx, fy) to (tx, ty) relative to the run's line */
	public void align(TrackCursor cursor, double fx, double fy, double tx, double ty, double tolerance) {
		double mx = 0.5 * (fx + tx), my = 0.5 * (fy + ty);
		// Unit vector of the run's direction; angle is measured in radians from the x axis.
		double dx = Math.cos(angle), dy = Math.sin(angle);
		// along is the midpoint's signed distance along the line, across its signed offset from
		// it, positive to the right of the direction. E.g. angle 0, midpoint (3, 2): along 3,
		// across -2.
		cursor.along = mx * dx + my * dy;
		cursor.across = mx * dy - my * dx;
		cursor.tolerance = tolerance;
		cursor.speed = speed;
	}

	public boolean isSelectable(int mode) {
		return false;
	}

	public int getPriority(int mode) {
		return 0;
	}

	/** draws the run's line across the view, in the data pass */
	public void paint(LinePainter painter, int mode) {
		// Drawn only in the pass with scale 0 and a transform; every other pass skips it.
		if (painter.scale != 0 || painter.transform == null)
			return;
		Viewport2 view = painter.transform;
		double x1 = view.toWorldX(0), x2 = view.toWorldX(view.getPixelWidth());
		double y1 = view.toWorldY(0), y2 = view.toWorldY(view.getPixelHeight());
		// reach exceeds the distance from the origin to any corner of the view, so the segment
		// through the origin spans the whole view.
		double reach = Math.abs(x2 - x1) + Math.abs(y2 - y1) + Math.hypot(0.5 * (x1 + x2), 0.5 * (y1 + y2));
		double dx = reach * Math.cos(angle), dy = reach * Math.sin(angle);
		painter.drawSegment(-dx, -dy, dx, dy);
	}

	public void fillData(CoordBuffer xValues, CoordBuffer yValues, int mode) {
	}

	public void fillValues(CoordBuffer values, int mode) {
	}
}
