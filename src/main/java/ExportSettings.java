/** What an export wizard's steps enter: the output name and the smoothing mode. */
public class ExportSettings {
	/**
	 * These defaults hold until a wizard step sets them.
	 */
	public String outputName = "";
	public SmoothingMode mode = SmoothingMode.Normal;
}
