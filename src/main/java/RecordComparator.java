import java.util.Comparator;

/** Orders the records of an ExternalSorter run by their two sort keys, then by their row. */
public class RecordComparator implements Comparator<SpectrumRecord> {
	@Override
	public int compare(SpectrumRecord a, SpectrumRecord b) {
		// Ascending by startSample, then endSample; centerSample only breaks ties, and equal
		// triples compare as 0.
		if (a.startSample != b.startSample) return Integer.compare(a.startSample, b.startSample);
		if (a.endSample != b.endSample) return Integer.compare(a.endSample, b.endSample);
		return Integer.compare(a.centerSample, b.centerSample);
	}
}
