/**
 * 60Hz notch filter.
 */
public class NotchFilter extends BaseFilter {

    protected float centerFreq = 60;
    protected float bandwidth = 4;

    /**
     * The edges sit 0.5 on either side of the center (59.5 and 60.5 initially). setCenter
     * recomputes them and setBandwidth does not, so bandwidth never moves the edges.
     */
    protected float lowerEdge = centerFreq - 0.5f;
    protected float upperEdge = centerFreq + 0.5f;

    /**
     * setCenter(60) matches the initial value and returns early, while setBandwidth(3) replaces
     * the initial 4.
     */
    public NotchFilter() {
        setCenter(60);
        setBandwidth(3);
    }

    public void setCenter(float x) {
        // A change under 0.01 is ignored; otherwise the center is clamped to at least 0.5 and
        // enabled is set.
        if (Math.abs(x - centerFreq) < 0.01f)
            return;
        centerFreq = x;
        centerFreq = Math.max(0.5f, centerFreq);
        lowerEdge = centerFreq - 0.5f;
        upperEdge = centerFreq + 0.5f;
        enabled = true;
    }

    public void setBandwidth(float x) {
        if (Math.abs(x - bandwidth) < 0.01f)
            return;
        bandwidth = x;
        bandwidth = Math.max(0.5f, bandwidth);
        enabled = true;
    }

    // Gain is 0 inside the notch and rises towards 1 away from its edges
    @Override
    public float apply(float freq) {
        float result = 0;

        if (freq >= upperEdge) {

            // Bandwidth sets only the roll-off rate: with bandwidth 3 and freq 62, r = 2 * 1.5 / 3
            // = 1, giving a gain of 0.5.
            float r = 2 * Math.abs(freq - upperEdge) / bandwidth;
            result = r * r / (1 + r * r);
        }

        if (freq <= lowerEdge) {

            float r = 2 * Math.abs(lowerEdge - freq) / bandwidth;
            result = r * r / (1 + r * r);
        }

        return result;
    }
}
