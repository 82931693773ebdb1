/** A link from one TreeNode of a Graph to another; TreeNode keeps a list of them. */
public class Edge {
}
