import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * A plot layer of seismic traces drawn as wiggles with their positive lobes filled. The traces
 * stand one unit apart (UniformSpacing) or are spread over the trace header range set with
 * setRange (TraceHeader); time runs along y.
 */
public class TraceSet implements Drawable {

	/**
	 * traces and times run in parallel: times.get(i) holds {start, step} for traces.get(i). Both
	 * lists must stay the same length.
	 */
	protected ArrayList<float[]> traces = new ArrayList<float[]>();
	protected ArrayList<float[]> times = new ArrayList<float[]>();
	protected TraceAxisMode axisMode = TraceAxisMode.UniformSpacing;
	protected double rangeStart = 0.0;
	protected double rangeEnd = 1.0;

	public void setAxisMode(TraceAxisMode mode) {
		axisMode = mode;
	}

	public void setRange(double start, double end) {
		rangeStart = start;
		rangeEnd = end;
	}

	/** Shows the traces of the data set in place of the ones shown. */
	public void setData(DataSet data) {
		traces.clear();
		times.clear();
		addData(data);
	}

	/** Adds the traces of the data set after the ones shown. */
	public void addData(DataSet data) {
		// Any failure is logged, and traces copied before it stay shown.
		try {
			if (data == null)
				return;
			for (int i = 0; i < data.size(); i++) {
				SpectrumData trace = data.get(i).getTrace();
				float[] samples = new float[trace.getLength()];
				trace.copyTo(samples);
				traces.add(samples);
				times.add(new float[] { trace.getStart(), trace.getStep() });
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** The x position of trace i. */
	protected double position(int i) {
		// Spreads the traces evenly over rangeStart..rangeEnd. For example, 3 traces over 0..10
		// sit at 0, 5 and 10.
		if (axisMode == TraceAxisMode.TraceHeader && traces.size() > 1)
			return rangeStart + i * (rangeEnd - rangeStart) / (traces.size() - 1);
		// A single trace in TraceHeader mode sits at rangeStart.
		if (axisMode == TraceAxisMode.TraceHeader)
			return rangeStart;
		// Uniform positions start at 1, so trace 0 is at x = 1.
		return i + 1;
	}

	protected double spacing() {
		// Taking the absolute value keeps the width positive when rangeEnd is below rangeStart.
		if (axisMode == TraceAxisMode.TraceHeader && traces.size() > 1)
			return Math.abs(rangeEnd - rangeStart) / (traces.size() - 1);
		return 1.0;
	}

	public boolean isSelectable(int mode) {
		return false;
	}

	public int getPriority(int mode) {
		return 0;
	}

	public void paint(LinePainter painter, int mode) {
		try {
			// The layer draws only when painter.scale is 0.
			if (painter.scale != 0)
				return;
			Viewport2 v = painter.transform;
			Graphics2D g = painter.graphics;
			g.setColor(Color.BLACK);
			// Half the trace spacing in pixels, which is the furthest a wiggle swings from its
			// baseline.
			double half = 0.5 * spacing() * v.getScaleX();
			for (int i = 0; i < traces.size(); i++) {
				float[] s = traces.get(i);
				float start = times.get(i)[0], step = times.get(i)[1];
				// Each trace is scaled to its own peak absolute value. An all-zero trace keeps max
				// at 1 so the division stays finite.
				float max = 0.0f;
				for (float value : s)
					max = Math.max(max, Math.abs(value));
				if (max <= 0.0f)
					max = 1.0f;
				int x0 = (int) (position(i) * v.getScaleX() + v.getOffsetX());
				int lastX = x0, lastY = 0;
				for (int k = 0; k < s.length; k++) {
					int x = x0 + (int) (half * s[k] / max);
					int y = (int) ((start + k * step) * v.getScaleY() + v.getOffsetY());
					// Each positive sample gets a horizontal line from the baseline, which fills
					// the positive lobe.
					if (s[k] > 0)
						g.drawLine(x0, y, x, y);
					// From the second sample on, joins the previous point to draw the wiggle
					// itself.
					if (k > 0)
						g.drawLine(lastX, lastY, x, y);
					lastX = x;
					lastY = y;
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void fillData(CoordBuffer xValues, CoordBuffer yValues, int mode) {
		for (int i = 0; i < traces.size(); i++) {
			// The x extent reaches half a spacing on each side of a trace. The y extent runs from
			// the first to the last sample time; an empty trace spans only its start.
			xValues.add(position(i) - 0.5 * spacing());
			xValues.add(position(i) + 0.5 * spacing());
			float start = times.get(i)[0], step = times.get(i)[1];
			yValues.add(start);
			yValues.add(start + Math.max(0, traces.get(i).length - 1) * step);
		}
	}

	public void fillValues(CoordBuffer values, int mode) {
	}
}
