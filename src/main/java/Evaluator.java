/** Owner of the Metrics sums. */
public class Evaluator {
}
