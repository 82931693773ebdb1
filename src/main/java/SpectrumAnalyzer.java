/** Brings the geometry columns of a set of records up to date before their spectra are compared. */
public class SpectrumAnalyzer {
	public boolean update(DataSet set) {
		// Returns whatever GraphUtils.update reports for the set.
		return GraphUtils.update(set);
	}
}
