/**
 * The model grid of a full-waveform (FWI) run, and the basemap views BasemapPanel offers of it:
 * the surface, the values of one depth level, the time down to a level, or the depth a value is met.
 */
public class ChartData extends GridData {

	public ChartData(double angle, double dh, double ns, double dx, boolean full, boolean water, double waterVelocity) {
		super(angle, dh, ns, dx, full, water, waterVelocity);
	}

	/** the number of depth levels */
	public int getValueCount() { return getLevelCount(); }

	/** the depth of the first level */
	public double getFirstValue() { return getStartDepth(); }

	/** the depth step between levels */
	public double getValueStep() { return getStep(); }

	public DataLayer getBaseLayer() { return getLayer(); }

	/**
	 * The values at one depth level, counted from getFirstValue in steps of getValueStep.
	 */
	public DataLayer getPrimaryLayer(int level) { return getLevelLayer(level); }

	/**
	 * The time down to that depth level.
	 */
	public DataLayer getSecondaryLayer(int level) { return getIsochronLayer(level); }

	/**
	 * The depth at which the value is met.
	 */
	public DataLayer getLayerForValue(float value) { return getValueLayer(value); }
}
