/**
 * Callback that receives a Sample2 event with an id and an x, y position.
 */
public interface PointListener {
    public void                 onPoint(Sample2 event, int id, double x, double y);
}
