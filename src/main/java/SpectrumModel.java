/**
 * Short-time spectra of one trace (SpectrumPanel): for every sample, the amplitude spectrum of a
 * window of WINDOW samples centred on it (Hann taper, zero outside the trace), bins 0..Nyquist in
 * steps of getFrequencyStep() Hz (sample interval in ms). setScale turns the amplitudes into dB
 * above minDb, capped at maxDb, or keeps them linear.
 */
public class SpectrumModel {
	public static final int WINDOW = 64;

	protected float[] samples = new float[0];
	protected float start;
	protected float interval = 4.0f;
	protected float[][] amplitudes = new float[0][];
	protected float[][] spectra = new float[0][];
	protected float maxDb = 120.0f;
	protected float minDb = 16.0f;
	protected boolean logScale = true;
	protected float maxValue;
	protected boolean ready;

	public void setData(float[] samples, float start, float interval) {
		// Keeps a copy of the samples, and marks the spectra stale until update runs.
		this.samples = samples.clone();
		this.start = start;
		this.interval = interval;
		ready = false;
	}

	/** computes the spectra of the data set last */
	public void update() {
		// A 64-sample window gives 33 bins, from 0 up to Nyquist.
		int n = samples.length, bins = WINDOW / 2 + 1;
		amplitudes = new float[n][bins];
		double[] taper = new double[WINDOW];
		for (int k = 0; k < WINDOW; k++)
			taper[k] = 0.5 - 0.5 * Math.cos(2.0 * Math.PI * k / (WINDOW - 1));
		for (int row = 0; row < n; row++) {
			for (int b = 0; b < bins; b++) {
				double re = 0.0, im = 0.0;
				for (int k = 0; k < WINDOW; k++) {
					// The window starts 32 samples before row; positions outside the trace add
					// nothing, as zeros.
					int i = row - WINDOW / 2 + k;
					if (i < 0 || i >= n)
						continue;
					// A direct transform: the cost is samples * 33 * 64 products.
					double v = samples[i] * taper[k], phase = 2.0 * Math.PI * b * k / WINDOW;
					re += v * Math.cos(phase);
					im -= v * Math.sin(phase);
				}
				// Doubled and divided by the window length to give one-sided amplitudes.
				amplitudes[row][b] = (float) (2.0 * Math.hypot(re, im) / WINDOW);
			}
		}
		ready = true;
		// Scaled at once so getSpectra matches the new amplitudes.
		scale();
	}

	public void setScale(float maxDb, float minDb, boolean logScale) {
		this.maxDb = maxDb;
		this.minDb = minDb;
		this.logScale = logScale;
		// Rescales the amplitudes already computed; no update is needed.
		scale();
	}

	protected void scale() {
		spectra = new float[amplitudes.length][];
		maxValue = 0.0f;
		for (int row = 0; row < amplitudes.length; row++) {
			spectra[row] = new float[amplitudes[row].length];
			for (int b = 0; b < amplitudes[row].length; b++) {
				float a = amplitudes[row][b];
				if (logScale) {
					// Zero amplitude becomes minDb and so maps to 0; dB is clamped to [minDb,
					// maxDb] and shifted so minDb is 0, e.g. 60 dB with minDb 16 gives 44.
					double db = a > 0.0f ? 20.0 * Math.log10(a) : minDb;
					a = (float) (Math.min(maxDb, Math.max(minDb, db)) - minDb);
				}
				spectra[row][b] = a;
				maxValue = Math.max(maxValue, a);
			}
		}
	}

	public boolean isReady() {
		return ready;
	}

	/** the scaled spectrum of each sample, by frequency bin */
	public float[][] getSpectra() {
		return spectra;
	}

	/** the sample interval (ms) */
	public float getInterval() {
		return interval;
	}

	/** the distance between frequency bins (Hz) */
	public double getFrequencyStep() {
		// E.g. a 4 ms interval gives 1000 / (64 * 4) = 3.90625 Hz per bin.
		return 1000.0 / (WINDOW * interval);
	}

	public float[] getSamples() {
		return samples;
	}

	/** the largest scaled spectrum value */
	public float getMaxValue() {
		return maxValue;
	}
}
