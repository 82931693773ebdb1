/**
 * Holds three Node references; clear sets all three to null.
 */
public class Triple {
    public Node                 first = null;
    public Node                 second = null;
    public Node                 third = null;

    public void                 clear() {
        first = null;
        second = null;
        third = null;
    }

    public                      Triple(Node first, Node second, Node third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

}
