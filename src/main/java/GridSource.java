/** Source of the grid a CellHitCounter counts into; CellHitCounter takes it but keeps nothing of it. */
public class GridSource {
}
