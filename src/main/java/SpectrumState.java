/** Flag holder of SpectrumRecord: when not 0 its loops stop after one pass. */
public class SpectrumState {
	/**
	 * As a static int it is 0, so the loops run fully unless it is set.
	 */
	public static int flowMode;
}
