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
			// Draws only at scale 0; any other scale, or no data, draws nothing.
			if (painter.scale != 0 || data == null)
				return;
			for (int i = 0; i < data.size(); i++) {
				SpectrumData trace = data.get(i).getTrace();
				float[] values = new float[trace.getLength()];
				trace.copyTo(values);
				ValueGrid.paintColumn(painter, i, values, trace.getStart(), trace.getStep());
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
			// Each trace is one unit wide, centred on its index.
			xValues.add(i - 0.5);
			xValues.add(i + 0.5);
			// Half a sample beyond the first and last times, e.g. start 0, step 4 and 100 samples
			// give -2 to 398.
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
