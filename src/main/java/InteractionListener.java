/**
 * Callback contract for drag, click and hover events on a Vertex.
 */
public interface InteractionListener {
    public void onDrag(Vertex vertex, int x, int y);
    public void onClick(Vertex vertex, int clickCount);
    public void onHover(Vertex vertex);
}
