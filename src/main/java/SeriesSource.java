import java.util.ArrayList;

/** Takes the sample series of each processed data set of an ExportPanel run. */
public interface SeriesSource {
	/**
	 * The series of one processed set; update then gets the set itself.
	 */
	void setSamples(ArrayList<SpectrumData> samples);

	void update(DataSet data);
}
