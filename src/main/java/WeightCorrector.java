/**
 * Computes each record's weight correction into a column of its data set: the shift that brings the
 * mean of the record's samples to the mean of all the set's samples (each record weighted by its sample count).
 */
public class WeightCorrector {
	public static final String GROUP = "calibration";
	public static final String WEIGHT = "weight";

	private static final WeightCorrector instance = new WeightCorrector();

	public static WeightCorrector getInstance() {
		return instance;
	}

	public void process(DataSet set) {
		int column = set.getColumns().add(GROUP, WEIGHT, DataType.Float);
		double[] means = new double[set.size()];
		double sum = 0;
		long count = 0;
		for (int i = 0; i < set.size(); i++) {
			float[] values = new float[set.get(i).getTrace().getLength()];
			set.get(i).getTrace().copyTo(values);
			double s = 0;
			for (float v : values) s += v;
			// An empty trace gets a NaN mean; it adds nothing to the totals and is later written
			// as 0.
			means[i] = values.length > 0 ? s / values.length : Double.NaN;
			sum += s;
			count += values.length;
		}
		// Weighted by sample count: a 1-sample trace with mean 0 and a 3-sample trace with mean 4
		// give 3, so their corrections are 3 and -1.
		double mean = count > 0 ? sum / count : 0.0;
		for (int i = 0; i < set.size(); i++)
			set.get(i).getValues().setFloat(column, Double.isNaN(means[i]) ? 0.0f : (float) (mean - means[i]));
	}
}
