import java.util.ArrayList;

/** Gives an ExportPanel run its trace spacing (uniform, or a header range from start to end) and takes each processed set. */
public interface ProgressReporter {
	boolean isUniformSpacing();

	/**
	 * The header range, used only when isUniformSpacing is false.
	 */
	double getStart();

	double getEnd();

	void prepare(ArrayList<SpectrumData> samples);

	void report(DataSet data);
}
