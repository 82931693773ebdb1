/**
 * Smooths a float array in place, either with a fixed three-point kernel or with a symmetric
 * kernel whose weights are computed from a BaseFilter source. setSource, setRate and setWindowSize
 * mark the weights stale. filter recomputes them before use whenever the source reports enabled,
 * the weights are stale or they are not ready. computeCoefficients samples the source at evenly
 * spaced points, builds one weight per distance from the centre and then disables the source. Both
 * passes write into the shared output buffer first and copy back afterwards, so each result uses
 * only original input values.
 */
public class SmoothingFilter
{
    protected boolean ready;
    protected BaseFilter source;
    protected boolean stale;
    protected float rate;
    protected int windowSize;
    /**
     * coefficients[j] weights the samples j positions either side of the centre; after
     * setWindowSize its length is 1 + windowSize / 2.
     */
    protected float[] coefficients;
    protected float[] output;
    
    public SmoothingFilter() {
        final boolean verbose = BaseFilter.verbose;
        this.ready = false;
        this.source = null;
        this.stale = true;
        this.rate = 4.0f;
        // Until setWindowSize is called the window is 1, and the single coefficient covers only
        // the centre sample.
        this.windowSize = 1;
        this.coefficients = new float[this.windowSize];
        // Scratch buffer for one pass, grown to the input length + 100 when an input is longer
        // than it.
        this.output = new float[300];
        if (App.flag) {
            BaseFilter.verbose = !verbose;
        }
    }
    
    public void smooth(final float[] array, final int n) {
        final boolean verbose = BaseFilter.verbose;
        try {
            if (array == null) {
                return;
            }
            final int min = Math.min(n, array.length);
            // Inputs shorter than ten samples are left unchanged.
            if (min < 10) {
                return;
            }
            if (min > this.output.length) {
                this.output = new float[min + 100];
            }
            for (int i = 0; i < min; ++i) {
                // Weights are 0.25, 0.5 and 0.25, and a missing neighbour at either end is
                // dropped, e.g. [4, 8, ...] gives 0.5*4 + 0.25*8 = 4 at index 0, so edge values
                // lose a quarter of their weight.
                float n2 = 0.5f * array[i];
                if (i - 1 >= 0) {
                    n2 += 0.25f * array[i - 1];
                }
                if (i + 1 < min) {
                    n2 += 0.25f * array[i + 1];
                }
                this.output[i] = n2;
                if (verbose) {
                    break;
                }
            }
            for (int j = 0; j < min; ++j) {
                array[j] = this.output[j];
                if (verbose) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public void filter(final float[] array, final int n) {
        final boolean verbose = BaseFilter.verbose;
        try {
            if (this.source == null) {
                return;
            }
            if (array == null) {
                return;
            }
            final int min = Math.min(n, array.length);
            if (min < 10) {
                return;
            }
            try {
                if (this.source.isEnabled()) {
                    this.computeCoefficients();
                }
                else if (this.stale) {
                    this.computeCoefficients();
                }
                else if (!this.ready) {
                    this.computeCoefficients();
                }
            }
            catch (Exception ex) {
                throw ex;
            }
            // If computeCoefficients returned early or threw, ready is false and the array is left
            // as it was.
            if (!this.ready) {
                return;
            }
            if (min > this.output.length) {
                this.output = new float[min + 100];
            }
            for (int i = 0; i < min; ++i) {
                // Each output is coefficients[0] times the sample plus coefficients[j] times each
                // neighbour at distance j that lies inside the first min samples; neighbours past
                // either end are dropped rather than padded.
                float n2 = this.coefficients[0] * array[i];
                for (int j = 1; j < this.coefficients.length; ++j) {
                    if (i - j >= 0) {
                        n2 += this.coefficients[j] * array[i - j];
                    }
                    if (i + j < min) {
                        n2 += this.coefficients[j] * array[i + j];
                    }
                    if (verbose) {
                        break;
                    }
                }
                this.output[i] = n2;
                if (verbose) {
                    break;
                }
            }
            for (int k = 0; k < min; ++k) {
                array[k] = this.output[k];
                if (verbose) {
                    break;
                }
            }
        }
        catch (Exception ex2) {
            ErrorLog.log(ex2);
        }
    }
    
    protected void computeCoefficients() {
        final boolean verbose = BaseFilter.verbose;
        try {
            // ready is cleared first so that a failure part-way leaves the filter marked not
            // ready.
            this.ready = false;
            this.stale = true;
            if (this.source == null) {
                return;
            }
            final int n = this.windowSize / 2;
            // Step between sampled points is 1000 / (rate * windowSize), e.g. rate 4 and window 25
            // give 10, so the source is evaluated at 0, 10, 20 and so on up to 120 for n = 12.
            final float n2 = 1000.0f / (this.rate * this.windowSize);
            for (int i = 0; i < this.coefficients.length; ++i) {
                // Each weight is a cosine series over the sampled response at angle
                // 2*pi*i/windowSize, with the zero term counted once and the others twice, then
                // divided by windowSize.
                final float n3 = 6.2831855f * i / this.windowSize;
                float n4 = this.source.apply(0.0f);
                for (int j = 1; j <= n; ++j) {
                    n4 += 2.0f * this.source.apply(n2 * j) * (float)Math.cos(n3 * j);
                    if (verbose) {
                        break;
                    }
                }
                this.coefficients[i] = n4 / this.windowSize;
                if (verbose) {
                    break;
                }
            }
            // The source is disabled after a successful computation, so filter recomputes only
            // after the source is re-enabled or a setter marks the state stale.
            this.source.disable();
            this.ready = true;
            this.stale = false;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public void setSource(final BaseFilter source) {
        try {
            this.source = source;
            this.stale = true;
            this.ready = false;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public void setRate(final float rate) {
        try {
            // Changes smaller than 0.001 are ignored so that tiny rate changes do not force a
            // recomputation.
            if (Math.abs(rate - this.rate) < 0.001f) {
                return;
            }
            this.rate = rate;
            this.stale = true;
            this.ready = false;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public void setWindowSize(final int windowSize) {
        try {
            // The comparison is made against the stored, clamped size, so requesting the same
            // out-of-range value twice still resets the coefficients.
            if (this.windowSize == windowSize) {
                return;
            }
            this.stale = true;
            this.ready = false;
            // The size is clamped to 11..121 and then made odd, e.g. 5 becomes 11, 40 becomes 41
            // and 200 becomes 121.
            this.windowSize = Math.max(11, windowSize);
            this.windowSize = Math.min(121, this.windowSize);
            if (this.windowSize % 2 == 0) {
                ++this.windowSize;
            }
            this.coefficients = new float[1 + this.windowSize / 2];
            // Coefficient 0 starts at 1 and the rest at 0, but ready is false, so these values are
            // not used until computeCoefficients replaces them.
            this.coefficients[0] = 1.0f;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
