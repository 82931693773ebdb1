/** Owner of the spatial index cells, Bucket. */
public class SpatialIndex {
}
