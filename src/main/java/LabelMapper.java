/** Label mapping of a trace view; it holds nothing the first-commit code reads. */
public class LabelMapper {
}
