/**
 * A sampled curve of one layer (LayerState): values at start, start + step, ..., read back at any
 * position by linear interpolation (0 outside the samples).
 */
public class StateInfo {
	protected float[] values = new float[0];
	protected float start;
	protected float step = 1.0f;

	public boolean hasData() {
		return values.length > 1 && step > 0.0f;
	}

	/** keeps a copy of the values, the first at start and one every step */
	public void setData(float[] values, float start, float step) {
		this.values = values.clone();
		this.start = start;
		this.step = step;
	}

	public float valueAt(float x) {
		if (!hasData())
			return 0.0f;
		float pos = (x - start) / step;
		if (pos < 0.0f || pos > values.length - 1)
			return 0.0f;
		int i = Math.min((int) pos, values.length - 2);
		float f = pos - i;
		return values[i] + f * (values[i + 1] - values[i]);
	}
}
