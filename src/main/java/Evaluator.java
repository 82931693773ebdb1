/** Owner of the Metrics sums (plan rule 9). */
public class Evaluator {
}
