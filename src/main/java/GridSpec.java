/** A Grid with a given geometry: origin, cell size, columns and rows (as Grid.coarsen() returns it). */
public class GridSpec extends Grid {

	public GridSpec(double x0, double y0, double dx, double dy, int cols, int rows) {
		// Sets Grid's fields directly after Grid's no-argument constructor has run.
		this.minX = x0;
		this.minY = y0;
		this.cellWidth = dx;
		this.cellHeight = dy;
		this.columns = cols;
		this.rows = rows;
	}
}
