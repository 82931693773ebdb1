/**
 * A 3-D model grid: nx by ny columns (cells of size dx) of nz values down from a start depth
 * (step dz), e.g. velocities, with the depth of the surface under each column. Views of it come
 * as DataLayers: the surface, one level, the time down to a level, or the depth a value is met.
 */
public class GridData {
	protected String name = "";
	protected int nx, ny, nz;
	protected double dx, dz, angle, startDepth;
	protected boolean water;
	protected double waterVelocity;
	/**
	 * -1 until setPicks is called.
	 */
	protected int picks = -1;
	protected float[][][] profiles;
	protected float[][] depths;
	public int selectedRow;
	public int selectedColumn;
	public int selectedSample;

	/**
	 * A model rotated by angle with ns cells of size dx a side (one row when not full) and
	 * depth steps of dx down to dh; with water the top cell of each column has the water velocity.
	 */
	public GridData(double angle, double dh, double ns, double dx, boolean full, boolean water, double waterVelocity) {
		this.angle = angle;
		this.dx = dx;
		// The depth step equals the cell size.
		this.dz = dx;
		// ns is rounded and kept at least 1: 2.4 gives 2 cells.
		this.nx = Math.max(1, (int) Math.round(ns));
		// Without full the grid is a single row of nx columns.
		this.ny = full ? nx : 1;
		// The +1 counts both the top and bottom levels: dh 100 with dx 10 gives 11 levels.
		this.nz = Math.max(1, (int) Math.round(dh / dx) + 1);
		this.water = water;
		this.waterVelocity = waterVelocity;
		profiles = new float[nx][ny][nz];
		depths = new float[nx][ny];
	}

	public int getNx() { return nx; }
	public int getNy() { return ny; }
	public int getNz() { return nz; }
	/**
	 * Rows are nx and columns ny; samples and levels are both nz.
	 */
	public int getRowCount() { return nx; }
	public int getColumnCount() { return ny; }
	public int getSampleCount() { return nz; }
	public int getLevelCount() { return nz; }
	public double getSampleInterval() { return dz; }
	public double getStep() { return dz; }
	public double getStartDepth() { return startDepth; }
	public double getOrigin() { return startDepth; }
	public float[][][] getProfiles() { return profiles; }
	public float[][] getDepths() { return depths; }

	public void setName(String name) {
		this.name = name;
	}

	/** the pick set the model is fitted to */
	public void setPicks(int picks) {
		this.picks = picks;
	}

	/** starts every column at vTop at the surface rising linearly to vBottom at the bottom (water on top when set) */
	public void setRange(double vTop, double vBottom) {
		// A linear ramp: with 11 levels, vTop 1500 and vBottom 2500, level 5 gets 2000; max(1,
		// nz-1) gives vTop alone when there is one level.
		for (int i = 0; i < nx; i++)
			for (int j = 0; j < ny; j++)
				for (int k = 0; k < nz; k++) {
					profiles[i][j][k] = (float) (vTop + (vBottom - vTop) * k / Math.max(1, nz - 1));
					// Water replaces only the top level; the ramp below stays.
					if (water && k == 0) profiles[i][j][k] = (float) waterVelocity;
				}
	}

	public void select(int row, int column, int sample) {
		selectedRow = row;
		selectedColumn = column;
		selectedSample = sample;
	}

	protected DataLayer emptyLayer() {
		return new DataLayer(0, 0, dx, dx, nx, ny);
	}

	/** the surface depths */
	public DataLayer getLayer() {
		DataLayer layer = emptyLayer();
		for (int i = 0; i < nx; i++)
			for (int j = 0; j < ny; j++) layer.values()[i][j] = depths[i][j];
		return layer;
	}

	/** the values at the top level */
	public DataLayer getGridValues() {
		return getLevelLayer(0);
	}

	/** the values of one level */
	public DataLayer getLevelLayer(int level) {
		DataLayer layer = emptyLayer();
		// level must lie between 0 and nz-1, or the array index fails.
		for (int i = 0; i < nx; i++)
			for (int j = 0; j < ny; j++) layer.values()[i][j] = profiles[i][j][level];
		return layer;
	}

	/** the one-way time from the top down to the level (values taken as velocities) */
	public DataLayer getIsochronLayer(int level) {
		DataLayer layer = emptyLayer();
		for (int i = 0; i < nx; i++)
			for (int j = 0; j < ny; j++) {
				double t = 0;
				// Sums dz/v over the levels above level: dz 10 at 2000 for level 3 gives 0.015;
				// level 0 gives 0, and a level past nz stops at the bottom.
				for (int k = 0; k < level && k < nz; k++) t += dz / profiles[i][j][k];
				layer.values()[i][j] = (float) t;
			}
		return layer;
	}

	/** the depth where each column first reaches the value (NaN where it never does) */
	public DataLayer getValueLayer(float value) {
		DataLayer layer = emptyLayer();
		for (int i = 0; i < nx; i++)
			for (int j = 0; j < ny; j++)
				for (int k = 0; k < nz; k++) {
					// Takes the first level at or above the value; a match at level 4 with dz 10
					// gives startDepth + 40.
					if (profiles[i][j][k] >= value) {
						layer.values()[i][j] = (float) (startDepth + k * dz);
						break;
					}
				}
		return layer;
	}
}
