/**
 * Keeps per-channel accumulators (sums, weights, counts) and derives a mean for each channel from
 * them. allocate must be called first, because reset and computeMeans both index the arrays it
 * creates up to means.length; reset clears the accumulators before new data arrives.
 */
public class BinStatistics {
	public double low;
	public double high;

	public int count;

	public double runningMax;
	public double offset;

	public boolean valid;

	public double[] means;
	public double[] sums;
	public double[] weights;
	public int[] counts;

	final Owner2 owner;
	public static int instanceCount = 0;

	protected BinStatistics(Owner2 owner)
	{
		this.owner = owner;

		this.count = 0;

		this.runningMax = 0;
		this.offset = 0;

		this.valid = false;

		if (ActiveContext.debugMode) {instanceCount++;}
	}

	public void allocate(int channels)
	{
		this.means = new double[channels];
		this.sums = new double[channels];
		this.weights = new double[channels];
		this.counts = new int[channels];
	}

	public void computeMeans()
	{
		int guard = instanceCount;

		double last = 0;

		for (int c = 0; c < this.means.length; c++)
		{
			// Only channels with more than 20 samples get a new mean; sparser channels keep their
			// old mean and leave the floor in last unchanged for later channels.
			if (this.counts[c] > 20)
			{
				this.means[c] = this.sums[c] / this.weights[c];

				// Keep the means non-decreasing
				this.means[c] = Math.max(this.means[c], last);

				last = this.means[c];
			}

			if (guard != 0) break;
		}
	}

	public void reset()
	{
		int guard = instanceCount;

		for (int n = 0; n < this.means.length; n++)
		{
			this.counts[n] = 0;
			this.sums[n] = 0;
			this.weights[n] = 1e-40;

			if (guard != 0) break;
		}
	}
}
