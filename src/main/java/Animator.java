import java.util.ArrayList;

/**
 * Base of the steps (visitors) that a runner drives over the entries of a DataView: runPass() calls
 * prepare() once, then apply() for each entry with the entry fields below set to that entry, then finish().
 * Each step overrides the hooks it needs and reads the fields of its kind of entry; the event fields
 * (level, weight, z, value, radius) and the fit are set by the code that makes the events.
 */
public class Animator {

	/** Flag holders: nothing sets them. */
	public static boolean debugMode, stopEarly;

	// the view being run, its tables and their x/y columns
	public DataView view;
	public DataTable2 data, dataTable, source;
	public DataTable primaryTable, secondaryTable, parentTable;
	public int primaryXColumn, primaryYColumn, secondaryXColumn, secondaryYColumn;
	public GameContext context;

	// the current entry: its row of the data table (row, dataRow, sourceRow), its rows of the primary
	// (lowIndex, parentRow) and secondary (highIndex) tables, their positions (outer, inner), the midpoint
	// (positionX/Y, x/y, posX/posY), the distance between them, its position along the view and its time
	public int row, dataRow, sourceRow, lowIndex, parentRow, highIndex;
	public double outerX, outerY, innerX, innerY;
	public double positionX, positionY, x, y, posX, posY, distance;
	public double position, current, target;
	public long timestamp;

	// event values and the fit a value is checked against
	public double level, weight;
	public int z, value;
	public float radius;
	public LocalFit fit;

	// run state: a step is started and loaded (prepared) when its pass begins, stopped and finished
	// when it ends; a step may wait for the steps in targets and fire a trigger at a receiver
	public boolean started, stopped, loaded, finished;
	public boolean waitForStart, waitForStop, waitForLoad;
	public int runCount, channel;
	public ArrayList<Animator> targets = new ArrayList<Animator>();
	public TriggerReceiver receiver;

	public void prepare() throws Exception {
	}

	public void apply() throws Exception {
	}

	public void finish() throws Exception {
	}

	/** Runs this step over the entries of the view, reporting progress (percent) to ctx if given. */
	public void runPass(DataView view, GameContext ctx) throws Exception {
		// The fields are set from the view before prepare(), so prepare() can already read the
		// tables and columns.
		this.view = view;
		data = dataTable = source = view.table;
		primaryTable = parentTable = view.primaryTable;
		secondaryTable = view.secondaryTable;
		primaryXColumn = view.primaryXColumn;
		primaryYColumn = view.primaryYColumn;
		secondaryXColumn = view.secondaryXColumn;
		secondaryYColumn = view.secondaryYColumn;
		started = true;
		stopped = false;
		finished = false;
		prepare();
		// Set only once prepare() returns; if prepare() throws, no entry is applied and loaded
		// keeps its earlier value.
		loaded = true;
		// Assumes rows, lowRows, highRows, positions and timestamps each hold at least count
		// entries.
		for (int i = 0; i < view.count; i++) {
			row = dataRow = sourceRow = view.rows[i];
			lowIndex = parentRow = view.lowRows[i];
			highIndex = view.highRows[i];
			// Without a table or x column, the outer (or inner) point is not reset. It keeps its
			// value from the previous entry or an earlier pass, not 0.
			if (primaryTable != null && primaryXColumn >= 0) {
				outerX = primaryTable.getDouble(lowIndex, primaryXColumn);
				outerY = primaryTable.getDouble(lowIndex, primaryYColumn);
			}
			if (secondaryTable != null && secondaryXColumn >= 0) {
				innerX = secondaryTable.getDouble(highIndex, secondaryXColumn);
				innerY = secondaryTable.getDouble(highIndex, secondaryYColumn);
			}
			// The midpoint of the two points. For example, outer (0,0) and inner (10,4) give (5,2)
			// and a distance of sqrt(116), about 10.77.
			positionX = x = posX = 0.5 * (outerX + innerX);
			positionY = y = posY = 0.5 * (outerY + innerY);
			distance = Math.hypot(innerX - outerX, innerY - outerY);
			position = current = target = view.positions[i];
			timestamp = view.timestamps[i];
			apply();
			// Reaches exactly 100 on the last entry; an empty view reports no progress.
			if (ctx != null)
				ctx.setProgress(100.0 * (i + 1) / view.count);
		}
		// Runs even for an empty view, but not when apply() throws. In that case stopped, finished
		// and runCount keep their earlier values.
		finish();
		stopped = true;
		finished = true;
		runCount++;
	}
}
