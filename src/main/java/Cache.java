/** Cache of a pick widget state; it holds nothing the first-commit code reads. */
public class Cache {
}
