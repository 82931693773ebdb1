/**
 * Does linear interpolation over the first pointCount entries of xValues and yValues, which must
 * ascend in x. All four public arrays are sized Solver.maxPoints. interpolate walks the intervals
 * from the start and returns -9999.0 when no interval holds the value or an error occurs.
 */
public class Interpolator2 {

	final Solver owner;
	public double scaleX;
	public double scaleY;
	public int pointCount;
	public double[] firstBuffer;
	public double[] secondBuffer;
	public double[] xValues;
	public double[] yValues;

	public Interpolator2(Solver owner) {
		this.owner = owner;
		this.scaleX = 1000.0d;
		this.scaleY = 1000.0d;
		this.pointCount = 0;
		this.firstBuffer = new double[Solver.maxPoints];
		this.secondBuffer = new double[Solver.maxPoints];
		this.xValues = new double[Solver.maxPoints];
		this.yValues = new double[Solver.maxPoints];
	}

	public double interpolate(double requestedX) {
		int loopFlag = DataLayer.flag;
		int index = 0;
		try {
			// The loop repeats only while the flag read at entry is zero; otherwise only the first
			// interval is tested.
			do {
				if (index >= pointCount)
					return -9999.0d;
				try {
					// Intervals are half-open, so an x equal to a point's x falls in the interval
					// starting there. For example, with x 0..10 and y 0..50, a request of 4 gives
					// ratio 0.4 and returns 20.
					if (requestedX >= xValues[index]) {
						if (requestedX < xValues[index + 1]) {
							// found the interval
							double deltaX = xValues[index + 1] - xValues[index];
							double deltaY = yValues[index + 1] - yValues[index];
							double ratio = (requestedX - xValues[index]) / deltaX;
							return yValues[index] + ratio * deltaY;
						}
					}
				} catch (Exception e) {
					throw e;
				}

				index++;
			} while (loopFlag == 0);

			return -9999.0d;
		} catch (Exception e) {
			e.printStackTrace();
			return -9999.0d;
		}
	}
}
