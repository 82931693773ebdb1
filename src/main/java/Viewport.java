import java.io.PrintWriter;

/**
 * A grid of cells (bins) of scaleX by scaleY units over the map: setCenter gives the cell a
 * point falls in (pixelX, pixelY), compute gives the centre of a cell (timeValue, obsValue).
 */
public class Viewport {
	protected double scaleX = 1.0;
	protected double scaleY = 1.0;
	/** the cell of the last setCenter */
	public int pixelX;
	public int pixelY;
	/** the centre of the cell of the last compute */
	public double timeValue;
	public double obsValue;

	/** the cell size in map units */
	public void setScale(double scaleX, double scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setCenter(double x, double y) {
		// floor places negative coordinates in the cell below: x = -0.5 with scaleX 1 gives cell
		// -1, not 0.
		pixelX = (int) Math.floor(x / scaleX);
		pixelY = (int) Math.floor(y / scaleY);
	}

	public void compute(int cellX, int cellY) {
		// The cell centre: cell 2 with scaleX 10 gives 25.
		timeValue = (cellX + 0.5) * scaleX;
		obsValue = (cellY + 0.5) * scaleY;
	}

	/** writes the cell size to a text file, "scaleX scaleY" */
	public void save(String fileName) throws Exception {
		// Overwrites the file if it already exists.
		PrintWriter out = new PrintWriter(fileName);
		out.println(scaleX + " " + scaleY);
		out.close();
	}
}
