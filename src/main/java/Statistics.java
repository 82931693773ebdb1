/** Owner of the Accumulator running sums. */
public class Statistics {
}
