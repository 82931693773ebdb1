import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;

/**
 * The project's context, one instance (getInstance(), also current(), get(), instance()): the
 * project folder, the data source, the primary and secondary tables with their key indexes,
 * the model grid, curve, viewport and mode, named values and display settings, the database,
 * and the runner that runs submitted jobs. Also flag holders.
 */
public class AppContext2 {
	public static boolean toggleFlag, toggle, flowToggle, enabled, debugChecks, altFlag, saveCheckpoints,
			optionEnabled, flowFlag, flipped, debugToggle, toggled, toggleState, refreshToggle, flagsEnabled,
			toggleExit, statusFlag, flipFlags;

	protected static AppContext2 instance = new AppContext2();
	protected static long lastActivity;

	protected String projectName = "";
	protected String basePath = "";
	protected DataSource dataSource = new DataSource();
	protected DatabaseConnection database;
	protected DataTable primaryTable = new MemTable();
	protected DataTable secondaryTable = new MemTable();
	protected Index primaryIndex = new Index();
	protected Index secondaryIndex = new Index();
	protected GridData grid;
	protected Curve curve;
	protected Viewport viewport = new Viewport();
	protected Mode mode = Mode.Basic;
	protected HashMap<String, Double> values = new HashMap<String, Double>();
	protected boolean flagSet, limitEnabled, angleEnabled, advanced, scalingEnabled, projectionTable, twoKeyBinning,
			alternateScale, readOption;
	protected double minValue, maxValue, angle, tilt;
	protected Preview notifier = new Preview();
	protected Document2 runner;
	protected BaseItem sorter;
	protected RunConfig run;
	protected ParameterSet parameters;
	protected ChartData chartData;
	protected Project2 project = new Project2();
	protected PolygonShape shape = new PolygonShape();
	protected DataSet selection = new DataSet();
	protected DataView view = new DataView();
	protected ArrayList<Descriptor> descriptors = new ArrayList<Descriptor>();
	protected ResultModel samples;
	protected ModelCalibrator calibrator;
	protected ReportPanel reportPanel;
	/** the detail level of the display settings */
	protected int level = 1;

	public static AppContext2 getInstance() {
		return instance;
	}

	public static AppContext2 current() {
		return instance;
	}

	public static AppContext2 get() {
		return instance;
	}

	public static AppContext2 instance() {
		return instance;
	}

	public static Session getSession() {
		return Session.getInstance();
	}

	/** notes that the user acted */
	public static void notifyActivity() {
		lastActivity = System.currentTimeMillis();
	}

	/** tells the listeners of the context to refresh (an action on the data was taken) */
	public static void runAction() {
		instance.refresh();
	}

	// ---- project and folders

	/** makes the named project the current one: its folder under the data folder */
	public void registerProject(String name) {
		projectName = name;
		basePath = FileUtil.combine(AppContext.getDataDir(), name);
		FileUtil.createFolders(basePath);
		openData();
	}

	/**
	 * Opens the project's stored data file: the first readable file that the import wrote into the
	 * folder, read with the header definitions written beside it (the standard ones when there are
	 * none). Its sample series become the field layout of the sort descriptors.
	 */
	protected void openData() {
		descriptors.clear();
		try {
			String definitions = FileUtil.combine(basePath, SegyParams.DEFINITIONS);
			ColumnDefinitions columns = new ColumnDefinitions();
			if (FileUtil.isFile(definitions)) columns.load(definitions);
			else columns.initDefaults();
			dataSource.getFile().setColumns(columns);
			for (String path : FileUtil.listFiles(basePath, true)) {
				if (path.equals(definitions)) continue;
				dataSource.open(path);
				if (isLoaded()) break;
			}
			if (!isLoaded()) return;
			Descriptor samples = new Descriptor();
			samples.name = dataSource.getFile().getName();
			samples.spec = "s".repeat(getSampleCount());
			descriptors.add(samples);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** the layered model project the workspace shows (an empty one until it shows one) */
	public Project2 getProject() {
		return project;
	}

	public void setProject(Project2 project) {
		this.project = project;
	}

	public String getProjectName() {
		return projectName;
	}

	/** the project folder */
	public String getBasePath() {
		return basePath;
	}

	public String getLayerDir() {
		return FileUtil.subDirectory(basePath, "layers") + File.separator;
	}

	public String getEikonalDir() {
		return FileUtil.subDirectory(basePath, "eikonal") + File.separator;
	}

	public String getFwiDir() {
		return FileUtil.subDirectory(basePath, "fwi") + File.separator;
	}

	public ArrayList<String> getLayerFiles() {
		return FileUtil.listFiles(getLayerDir(), false);
	}

	// ---- data

	public DataSource getDataSource() {
		return dataSource;
	}

	/** whether the data source has a readable data file */
	public boolean isLoaded() {
		return dataSource.getFile().isValid();
	}

	public int getSampleCount() {
		return dataSource.getFile().getSampleCount();
	}

	public DatabaseConnection getDatabase() {
		return database;
	}

	/** the program's database connection, handed on where it is made */
	public void setDatabase(DatabaseConnection database) {
		this.database = database;
	}

	public boolean isConnected() {
		return database != null && database.isConnected();
	}

	public DataTable getPrimaryTable() {
		return primaryTable;
	}

	public DataTable getSecondaryTable() {
		return secondaryTable;
	}

	public Index getPrimaryIndex() {
		return primaryIndex;
	}

	public Index getSecondaryIndex() {
		return secondaryIndex;
	}

	/** the table of that name among the project's tables, null when there is none */
	public DataTable findTable(String name) {
		if (primaryTable.getName().equalsIgnoreCase(name)) return primaryTable;
		if (secondaryTable.getName().equalsIgnoreCase(name)) return secondaryTable;
		if (dataSource.getTable().getName().equalsIgnoreCase(name)) return dataSource.getTable();
		return null;
	}

	/** a new empty primary table, replacing the old */
	public DataTable createPrimaryTable() {
		return primaryTable = new MemTable();
	}

	public DataTable createSecondaryTable() {
		return secondaryTable = new MemTable();
	}

	public Index createPrimaryIndex() {
		return primaryIndex = new Index();
	}

	public Index createSecondaryIndex() {
		return secondaryIndex = new Index();
	}

	/** empties the tables before they are loaded again */
	public void beginReload() {
		primaryTable.clear(false);
		secondaryTable.clear(false);
	}

	public void endReload() {
		reloadTables();
	}

	/** indexes the rows of both tables again by their key (first column) */
	public void reloadTables() {
		primaryIndex = keyIndex(primaryTable);
		secondaryIndex = keyIndex(secondaryTable);
	}

	protected static Index keyIndex(DataTable table) {
		Index index = new Index();
		if (table.columnCount() > 0) {
			for (int r = 0; r < table.getRowCount(); r++) index.put(table.getInt(r, 0), r);
		}
		return index;
	}

	public GridData getGrid() {
		return grid;
	}

	public Curve getCurve() {
		return curve;
	}

	public Viewport getViewport() {
		return viewport;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** the outline drawn on the map */
	public PolygonShape getShape() {
		return shape;
	}

	/** the project's calibration store, made on the current project's folder on first use */
	public ModelCalibrator getModelCalibrator() throws Exception {
		if (calibrator == null || !calibrator.getProjectName().equals(basePath)) calibrator = new ModelCalibrator(basePath, this);
		return calibrator;
	}

	/** the panel the jobs write their reports into, made on first use */
	public ReportPanel getReportPanel() {
		if (reportPanel == null) reportPanel = new ReportPanel();
		return reportPanel;
	}

	/** the display settings (the context holds them itself) */
	public AppContext2 mathSettings() {
		return this;
	}

	public int getLevel() {
		return level;
	}

	/** the fields the sort keys are made of */
	public ArrayList<Descriptor> descriptors() {
		return descriptors;
	}


	/** the named results (samples) one is picked from by name; made on first use */
	public ResultModel getSampleController() {
		if (samples == null) samples = new ResultModel(false, false, null);
		return samples;
	}

	/** the model of the last full-waveform run submitted */
	public ChartData getChartData() {
		return chartData;
	}

	public void submitFwi(ChartData model) {
		chartData = model;
	}

	/** the view over the data table and the primary and secondary tables */
	public DataView getView() {
		view.table = dataSource.getTable();
		view.primaryTable = primaryTable;
		view.secondaryTable = secondaryTable;
		return view;
	}

	/** makes the set the selection; listeners hear of it when notify */
	public void applySelection(DataSet set, boolean notify, boolean replace) {
		if (replace || selection.size() == 0) selection = set;
		if (notify) refresh();
	}

	/** saves the table's column to the database (when one is connected) and tells the listeners it changed */
	public void updateTable(DataTable table, String column) {
		try {
			if (isConnected()) database.saveColumn(table, column);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		notifier.notifyListeners(table, column);
	}

	/** the bedrock velocity set for the project (named value "bedrockVelocity") */
	public double getBdVelocity() {
		return getValue("bedrockVelocity");
	}

	/** a new grid layer with the project grid's cells (an empty one when there is no grid) */
	public DataLayer createLayer() {
		if (grid == null) return new DataLayer();
		return new DataLayer(0, 0, grid.dx, grid.dx, grid.getNx(), grid.getNy());
	}

	// ---- reading records of the data source

	/** how reads go on: with the option set they read headers only (no samples) */
	public void setReadOption(boolean option) {
		readOption = option;
	}

	/** the count records from start */
	public void readRange(DataSet set, long start, int count, boolean clear) throws Exception {
		if (clear) set.clear(false);
		int[] rows = new int[count];
		for (int i = 0; i < count; i++) rows[i] = (int) (start + i);
		dataSource.getFile().read(set, rows, count, true, !readOption);
	}

	/** the records of the shot */
	public void readShot(DataSet set, int shot, boolean clear) throws Exception {
		if (clear) set.clear(false);
		set.setLocation(shot);
		dataSource.read(set, dataSource.rowsWhere(dataSource.shotColumn, shot, -1, 0), !readOption);
	}

	/** the records of the bin, the first skipped */
	public void readBin(DataSet set, int bin, int skip, boolean clear) throws Exception {
		if (clear) set.clear(false);
		set.setLocation(bin);
		ArrayList<Integer> rows = dataSource.rowsWhere(dataSource.binColumn, bin, -1, 0);
		dataSource.read(set, new ArrayList<Integer>(rows.subList(Math.min(skip, rows.size()), rows.size())), !readOption);
	}

	/** the records of the bin of two keys, the first skipped */
	public void readBinPair(DataSet set, int bin, int bin2, int skip, boolean clear) throws Exception {
		if (clear) set.clear(false);
		ArrayList<Integer> rows = dataSource.rowsWhere(dataSource.binColumn, bin, dataSource.binColumn2, bin2);
		dataSource.read(set, new ArrayList<Integer>(rows.subList(Math.min(skip, rows.size()), rows.size())), !readOption);
	}

	/** runs the data source's processing over the set, the result in its place */
	public void process(DataSet set, boolean keepSchema, boolean keepMarks) throws Exception {
		DataSet result = dataSource.process(set);
		if (result != null && result != set) result.copyTo(set);
	}

	/** numbers the set's records after processing */
	public void finalizeData(DataSet set) {
		set.update();
	}

	/**
	 * Adds the set's records to the primary table when execute: a row each, keyed by record id
	 * (column "id", indexed), with the record's values under their column names; with fill a
	 * value a record lacks is written as 0.
	 */
	public void train(DataSet set, boolean execute, boolean fill) {
		if (!execute) return;
		RowSet schema = set.getSchema();
		int id = primaryTable.addColumn("id", DataType.Int);
		int[] columns = new int[schema.size()];
		for (int c = 0; c < columns.length; c++) columns[c] = primaryTable.addColumn(schema.get(c).name, schema.get(c).type);
		for (int i = 0; i < set.size(); i++) {
			Record r = set.get(i);
			int row = primaryTable.addRow();
			primaryTable.setValue(row, id, r.id);
			for (int c = 0; c < columns.length; c++) {
				Object v = r.getValues().get(c);
				primaryTable.setValue(row, columns[c], v == null && fill ? Integer.valueOf(0) : v);
			}
			primaryIndex.put(r.id, row);
		}
	}

	// ---- named values and display settings

	/** sets the value unless the name has one */
	public void setDefault(String name, double value) {
		if (!values.containsKey(name)) values.put(name, value);
	}

	public void setValue(String name, double value) {
		values.put(name, value);
	}

	public double getValue(String name) {
		Double v = values.get(name);
		return v == null ? 0.0 : v;
	}

	public boolean isFlagSet() { return flagSet; }
	public void setFlag(boolean flag) { flagSet = flag; }
	public boolean isLimitEnabled() { return limitEnabled; }
	public void setLimitEnabled(boolean on) { limitEnabled = on; }
	public double getMinValue() { return minValue; }
	public void setMinValue(double v) { minValue = v; }
	public double getMaxValue() { return maxValue; }
	public void setMaxValue(double v) { maxValue = v; }
	public boolean isAngleEnabled() { return angleEnabled; }
	public void setAngleEnabled(boolean on) { angleEnabled = on; }
	/** radians */
	public double getAngle() { return angle; }
	public void setAngle(double a) { angle = a; }
	public double getTilt() { return tilt; }
	public void setTilt(double t) { tilt = t; }
	public boolean isAdvanced() { return advanced; }
	public boolean isScalingEnabled() { return scalingEnabled; }
	public boolean usesProjectionTable() { return projectionTable; }
	public boolean isTwoKeyBinning() { return twoKeyBinning; }
	public boolean isAlternateScale() { return alternateScale; }

	public void addListener(SelectionListener listener) {
		notifier.addListener(listener);
	}

	/** the widget's listener stops while its frame is closed or iconified, and listens and catches up when it shows again */
	public void listenWhileShown(final JComponent widget, final SelectionListener listener) {
		widget.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == 0) return;
				if (!widget.isDisplayable()) notifier.removeListener(listener);
				else if (notifier.addListener(listener)) listener.onChange(AppContext2.this, null);
			}
		});
	}

	/** tells the listeners the settings or data changed */
	public void refresh() {
		notifier.notifyListeners(this, null);
	}

	// ---- jobs

	/** runs the job in the background */
	public void submit(BaseItem job) {
		ChildContainer container = new ChildContainer();
		container.addChild(job);
		runner = new Document2(container);
		runner.start();
	}


	public void submitRun(RunConfig run) {
		this.run = run;
	}

	public RunConfig getRun() {
		return run;
	}

	/** the scan parameters the next runs use */
	public void setParameters(ParameterSet parameters) {
		this.parameters = parameters;
	}

	/** the eikonal model becomes the project's model grid; the listeners show it */
	public void submitEikonal(GridData model) {
		grid = model;
		refresh();
	}


	/** the sort job startSorting runs */
	/** the tool entries made from the Tools menu */
	public ArrayList<Entry> entries = new ArrayList<Entry>();

	public void addEntry(Entry entry) {
		entries.add(entry);
	}

	public void setSorter(BaseItem sorter) {
		this.sorter = sorter;
	}

	public void startSorting() {
		if (sorter != null) submit(sorter);
	}

	/** whether a submitted job is running */
	public boolean isRunning() {
		return runner != null && runner.isAlive();
	}

	/** the folder the help pages are kept in */
	public String getHelpSource() {
		return FileUtil.combine(AppContext.getInstance().getSystemDir(), "help");
	}

	/** asks the running job to stop */
	public void stop() {
		if (runner != null) runner.requestStop();
	}

	/** stops the running job and empties the project's tables */
	public void reset() {
		stop();
		createPrimaryTable();
		createSecondaryTable();
		createPrimaryIndex();
		createSecondaryIndex();
	}
}
