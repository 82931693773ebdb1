/** Owner of the spatial index cells, Bucket (plan rule 9). */
public class SpatialIndex {
}
