/**
 * Gives each input y a weight from 0 to 1 along a trapezoid. The weight is 0 up to fadeInStart,
 * rises linearly to 1 at fadeInEnd, stays at 1 until fadeOutStart, and falls linearly back to 0 at
 * fadeOutEnd. setPoints replaces the four breakpoints, forces them to increase strictly, and sets
 * enabled.
 */
public class TrapezoidFunction extends BaseFilter
{

    /**
     * Each point is clamped to at least 0.0001 above the one before it, and the first to at least
     * 0.00001. For example, (5, 3, 20, 30) becomes 5, 5.0001, 20, 30. This keeps both ranges in
     * apply above zero.
     */
    public void setPoints(float p1, float p2, float p3, float p4)
    {
        // only make changes significant to 3 decimals
        float d1 = Math.abs(p1 - fadeInStart);
        float d2 = Math.abs(p2 - fadeInEnd);
        float d3 = Math.abs(p3 - fadeOutStart);
        float d4 = Math.abs(p4 - fadeOutEnd);
        if (d1 < 0.001f && d2 < 0.001f && d3 < 0.001f && d4 < 0.001f) return;
        fadeInStart = p1;
        fadeInStart = Math.max(0.00001f, fadeInStart);
        fadeInEnd = p2;
        fadeInEnd = Math.max(fadeInStart + 0.0001f, fadeInEnd);
        fadeOutStart = p3;
        fadeOutStart = Math.max(fadeInEnd + 0.0001f, fadeOutStart);
        fadeOutEnd = p4;
        fadeOutEnd = Math.max(fadeOutStart + 0.0001f, fadeOutEnd);
        enabled = true;
        if (BaseFilter.verbose) AppContext2.flowToggle = !AppContext2.flowToggle;
    }

    // return a factor 0..1
    @Override
    public float apply(float y) 
    {         
        // outside the trapezoidal region, return 0
        if (y <= fadeInStart) return 0;
        // entering trapezoidal region
        if (y >= fadeInStart && y <= fadeInEnd) {
            // With the defaults 10 and 15, y = 12 gives 2 / 5 = 0.4.
            float range = fadeInEnd - fadeInStart;
            return (y - fadeInStart) / range;
        }
        // inside the trapezoidal region, return 1
        if (y >= fadeInEnd && y <= fadeOutStart) return 1;
        // exiting trapezoidal region
        if (y >= fadeOutStart && y <= fadeOutEnd) {
            float range = fadeOutEnd - fadeOutStart;
            // With the defaults 35 and 45, y = 40 gives 10 / 10... that is, (45 - 40) / 10 = 0.5.
            // Any y above fadeOutEnd falls through to 0.
            return (fadeOutEnd - y) / range; }
        return 0;
    }

    /**
     * The defaults already satisfy the strict ordering that setPoints enforces.
     */
    protected float fadeInStart = 10.0f;
    protected float fadeInEnd = 15.0f;
    protected float fadeOutStart = 35.0f;
    protected float fadeOutEnd = 45.0f;
}
