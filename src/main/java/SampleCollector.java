/**
 * Stores millisecond readings in an IntList in arrival order; count is the next free slot. If a
 * store fails it is logged, and the next reading reuses the slot.
 */
public class SampleCollector {
    final Sampler               owner;
    public double               minimum;
    public double               maximum;
    public int                  count;
    public IntList              samples;

    public void                 add(long millis) {
        try {
            samples.set(count, millis);
            count++;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public SampleCollector(Sampler ow, double min, double max) {
        owner = ow;
        count = 0;
        samples = new IntList();
        minimum = min;
        maximum = max;
    }

}
