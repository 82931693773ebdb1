/** The hit count of one grid cell, kept by GridCellLoader under the cell's key. */
public class Cell {
	final GridCellLoader owner;
	public final int key;
	/**
	 * Starts at zero; increment adds one per hit.
	 */
	public int count;

	public Cell(GridCellLoader owner, int key) {
		this.owner = owner;
		this.key = key;
	}

	public void increment() {
		count++;
	}
}
