import java.awt.Graphics2D;

/**
 * A plot layer that draws the traces of a data set as a colour image: trace i along x (from i - 0.5
 * to i + 0.5), its samples along y at their times, each cell coloured by its value through the
 * plot's colour map.
 */
public class PlotStyle implements Drawable {

	protected DataSet data;

	public void setData(DataSet data) {
		this.data = data;
	}

	public boolean isSelectable(int mode) {
		return false;
	}

	public int getPriority(int mode) {
		return 0;
	}

	public void paint(LinePainter painter, int mode) {
		try {
			if (painter.scale != 0 || data == null)
				return;
			Viewport2 v = painter.transform;
			Graphics2D g = painter.graphics;
			for (int i = 0; i < data.size(); i++) {
				SpectrumData trace = data.get(i).getTrace();
				float[] values = new float[trace.getLength()];
				trace.copyTo(values);
				int x0 = (int) Math.floor((i - 0.5) * v.getScaleX() + v.getOffsetX());
				int x1 = (int) Math.floor((i + 0.5) * v.getScaleX() + v.getOffsetX());
				for (int j = 0; j < values.length; j++) {
					double t = trace.getStart() + (j - 0.5) * trace.getStep();
					int y0 = (int) Math.floor(t * v.getScaleY() + v.getOffsetY());
					int y1 = (int) Math.floor((t + trace.getStep()) * v.getScaleY() + v.getOffsetY());
					g.setColor(painter.plot.getColor(values[j]));
					g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.max(1, Math.abs(x1 - x0)), Math.max(1, Math.abs(y1 - y0)));
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void fillData(CoordBuffer xValues, CoordBuffer yValues, int mode) {
		if (data == null)
			return;
		for (int i = 0; i < data.size(); i++) {
			SpectrumData trace = data.get(i).getTrace();
			xValues.add(i - 0.5);
			xValues.add(i + 0.5);
			yValues.add(trace.getStart() - 0.5 * trace.getStep());
			yValues.add(trace.getStart() + (trace.getLength() - 0.5) * trace.getStep());
		}
	}

	public void fillValues(CoordBuffer values, int mode) {
		if (data == null)
			return;
		for (int i = 0; i < data.size(); i++) {
			float[] samples = new float[data.get(i).getTrace().getLength()];
			data.get(i).getTrace().copyTo(samples);
			for (float s : samples)
				values.add(s);
		}
	}
}
