/** Owner of the Accumulator running sums (plan rule 9). */
public class Statistics {
}
