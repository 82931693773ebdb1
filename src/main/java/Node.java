/** Element type of Triple. */
public class Node {
}
