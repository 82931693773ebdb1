/** A point of a drawn shape that an InteractionListener hears about. */
public class Vertex {
}
