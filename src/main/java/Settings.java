import java.util.ArrayList;

/**
 * A smoothing surface over scattered points (x, y, value): Gaussian-weighted means with a set
 * width, the width that takes in a given count of neighbours, and a cached-grid setup. Also the
 * settings given to the program as system properties, and flag holders.
 */
public class Settings {
	public static int flag;
	public static boolean singlePass;

	protected ArrayList<double[]> points = new ArrayList<double[]>();
	protected double offset;
	protected double sigma = 1.0;
	protected int radius = 3;

	/** the setting given as a system property, def when it is not set (an empty key is never set) */
	public static String get(String key, String def) {
		return key.length() > 0 ? System.getProperty(key, def) : def;
	}

	public void add(double x, double y, double value) {
		points.add(new double[] { x, y, value });
	}

	public int getCount() {
		return points.size();
	}

	/** the offset added to each estimate, the width of the weights and the count of wider smoothings */
	public void configure(float offset, float sigma, int radius) {
		this.offset = offset;
		this.sigma = sigma;
		this.radius = radius;
	}

	/** the estimates at (x, y) smoothed ever wider: element k has width sigma * (k + 1), each plus the offset */
	public float[] compute(double x, double y) {
		// Holds radius + 1 estimates, e.g. sigma 1 and radius 3 give widths 1, 2, 3 and 4.
		float[] result = new float[radius + 1];
		// With no point in reach the estimate is NaN, and it stays NaN after the offset is added.
		for (int k = 0; k <= radius; k++) result[k] = (float) (getValue(x, y, sigma * (k + 1)) + offset);
		return result;
	}

	/** the Gaussian-weighted mean of the points within three widths of (x, y), NaN when none is */
	public double getValue(double x, double y, double width) {
		double sw = 0, swv = 0, reach = 3 * width;
		for (double[] p : points) {
			double d2 = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
			// Points farther than three widths are skipped; their weight would be below exp(-4.5),
			// about 1%.
			if (d2 > reach * reach) continue;
			double w = Math.exp(-d2 / (2 * width * width));
			sw += w;
			swv += w * p[2];
		}
		return sw > 0 ? swv / sw : Double.NaN;
	}

	/** the distance from (x, y) to its count-th nearest point (the width that takes in count points) */
	public double bandwidthAt(double x, double y, double count) {
		// Gives 0 when there are no points.
		if (points.isEmpty()) return 0;
		double[] d = new double[points.size()];
		for (int i = 0; i < d.length; i++) d[i] = Math.hypot(points.get(i)[0] - x, points.get(i)[1] - y);
		java.util.Arrays.sort(d);
		// Count is rounded and clamped to 1..size, so count 0 gives the nearest point and a count
		// above the size gives the farthest.
		int k = (int) Math.max(0, Math.min(d.length - 1, Math.round(count) - 1));
		return d[k];
	}
}
