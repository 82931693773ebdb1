/**
 * The sample series of a record (a trace or a spectrum): values at start, start + step, ...
 */
public class SpectrumData {
	protected float[] values = new float[0];
	protected float start = 0.0f;
	protected float step = 4.0f;
	/** the range of values of the series the record belongs to (as its file states it) */
	protected float min = 0.0f;
	protected float max = 0.0f;

	public int getLength() {
		return values.length;
	}

	/** the position (time, depth or frequency) of the first value */
	public float getStart() {
		return start;
	}

	public void setStart(float start) {
		this.start = start;
	}

	/** the distance between two values (sample interval or bin width) */
	public float getStep() {
		return step;
	}

	public void setStep(float step) {
		this.step = step;
	}

	public void setMin(float min) {
		this.min = min;
	}

	public void setMax(float max) {
		this.max = max;
	}

	/** the largest magnitude of the values */
	public float getMaxAmplitude() {
		float peak = 0.0f;
		// Gives 0 for an empty series; signs are ignored.
		for (float v : values) peak = Math.max(peak, Math.abs(v));
		return peak;
	}

	/** copies the values into target, as many as both hold */
	public void copyTo(float[] target) {
		// Only the overlap is copied and the rest of target is left as it was, so callers clear it
		// first.
		System.arraycopy(values, 0, target, 0, Math.min(values.length, target.length));
	}

	/** takes the first count values of source as the new values */
	public void setValues(float[] source, int count) {
		values = new float[count];
		// count must not exceed source.length; the series keeps its own array, so later changes to
		// source do not reach it.
		System.arraycopy(source, 0, values, 0, count);
	}

	/** adds delta to every value */
	public void shift(float delta) {
		for (int i = 0; i < values.length; i++) values[i] += delta;
	}

	/**
	 * Copies the values into target as 16-bit integers scaled to the largest magnitude and
	 * returns the factor that gives them back (value = target[i] * factor).
	 */
	public float copyValues(short[] target) {
		float peak = getMaxAmplitude();
		// The peak maps to 32767, e.g. a peak of 65.534 gives factor 0.002; an all-zero series
		// uses factor 1.
		float factor = peak > 0.0f ? peak / Short.MAX_VALUE : 1.0f;
		int n = Math.min(values.length, target.length);
		// Values beyond the length of target are dropped.
		for (int i = 0; i < n; i++) target[i] = (short) Math.round(values[i] / factor);
		return factor;
	}
}
