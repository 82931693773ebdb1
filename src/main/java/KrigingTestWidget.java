/*
 * Lets a user pick a database table and its x, y and value columns, then fit one of three
 * variogram models to the parsed samples and plot the result. Button clicks reach actionPerformed,
 * which either relists the tables or runs a fit. Each fit clears the previous models, reloads data
 * through loadData, builds one model and calls redrawChart. Picking a table in idSelector triggers
 * onChange, which refills the three column selectors. The sample arrays and coordinate buffers are
 * shared fields that every loadData call rewrites, so a fit uses whatever the selectors hold at
 * the moment of the click.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The chart sits on the right and the controls on the left; the widget listens to its own buttons
 * and selectors and registers itself with the event bus when constructed.
 */
public class KrigingTestWidget extends JSplitPane implements ActionListener, SelectionListener, ChangeListener2, ItemListener, ModelEventListener {
    //data selection
	protected ColumnSelector idSelector = new ColumnSelector(); //Selector for the table with samples
	protected JButton refreshButton; //Refresh lists of tables & columns
	protected ColumnSelector xColumnSelector = new ColumnSelector(); //Selector for x coordinate column
	protected ColumnSelector yColumnSelector = new ColumnSelector(); //Selector for y coordinate column
	protected ColumnSelector valueColumnSelector = new ColumnSelector(); //Selector for column with values to interpolate
	//variogram settings
	protected JTextField nuggetField = new JTextField(""); //Nugget field
	protected JTextField rangeField = new JTextField(strings[20]); //Range field
	protected JTextField sillField = new JTextField(strings[22]); //Sill field
	protected JTextField lagField = new JTextField(strings[21]); //Lag field
	//Chart panel
	protected PlotPanel chartPanel = new PlotPanel(true); //Chart of the fitted models
	//fit buttons
	protected JButton sphericalButton; //Fit spherical model
	protected JButton exponentialButton; //Fit exponential model
	protected JButton gaussianButton; //Fit gaussian model
	//data
	protected CoordBuffer xAccumulator = new CoordBuffer();
	protected CoordBuffer yAccumulator = new CoordBuffer();
	/**
	 * Stays null until loadData finds at least one valid row, and the fit methods stop early on
	 * null. The three arrays always share one length, and index k of each holds the same sample
	 * row.
	 */
	protected double[] xCoords = null; //x values
	protected double[] yCoords = null; //y values
	protected double[] values = null; //data values
	//models
	protected SphericalModel sphericalModel = null; //Spherical model
	protected ExponentialModel exponentialModel = null; //Exponential model
	protected Interpolator gaussianModel = null; //Gaussian model

	
//
//Constructors
//
public KrigingTestWidget() {
	super(JSplitPane.HORIZONTAL_SPLIT);
	
	// The chart is placed before the control panel is built, and refreshSamples runs last so the
	// selectors it fills already exist and have their listeners.
	try {
		setRightComponent(chartPanel);
		setLeftComponent(createControlPanel());
		EventBus.getInstance().register(this);
		refreshSamples();
	}
	catch (Exception e) {
		ErrorLog.log(e);
	}
}


@Override
public String getName() { return strings[23]; }
@Override
public String getDescription() { return strings[0]; }
@Override
public String getUnit() { return strings[0]; }
@Override
public boolean isEnabled() { return true; }


//
//User interface
//
public JComponent createControlPanel() {
	try {
		// Becomes the left component; on any exception the error is logged and null is returned
		// instead.
		BoxPanel result = new BoxPanel(Orientation.Vertical, 0, null);
		BoxPanel dataSection = result.addBox(Orientation.Horizontal, 0, strings[6], 0);
		dataSection.addComponent(idSelector, 0);
		// With this listener, a change of table reaches onChange, which refills the column
		// selectors.
		idSelector.getNotifier().addListener(this);
		refreshButton= dataSection.addButton(strings[15], this, 0);
		
		FormGrid dataGrid = result.addGrid(0, strings[8], 0);
		int row = 0;
		dataGrid.addRow(row++, new JLabel(strings[16]), xColumnSelector);
		dataGrid.addRow(row++, new JLabel(strings[7]), yColumnSelector);
		dataGrid.addRow(row++, new JLabel(strings[11]), valueColumnSelector);
		dataGrid.addRow(row++, new JLabel(strings[3]), lagField);
		xColumnSelector.getNotifier().addListener(this);
		yColumnSelector.getNotifier().addListener(this);
		valueColumnSelector.getNotifier().addListener(this);
		
		// Any notification raised by these default selections reaches onChange, which acts only
		// when the source is idSelector.
		xColumnSelector.setSelectedName("");
		yColumnSelector.setSelectedName("");
		valueColumnSelector.setSelectedName(strings[5]);		
		
		JTabbedPane modelPane = new JTabbedPane();
		sphericalButton = new JButton(strings[12]);
		sphericalButton.addActionListener(this);
		// Only the spherical tab has nugget, range and sill fields, and only runSphericalFit reads
		// them.
		FormGrid sphericalGrid = new FormGrid(0, null);
		row = 0;
		sphericalGrid.addRow(row++, new JLabel(strings[10]), nuggetField);
		sphericalGrid.addRow(row++, new JLabel(strings[14]), rangeField);
		sphericalGrid.addRow(row++, new JLabel(strings[9]), sillField);
		sphericalGrid.addRow(row++, new JLabel(" "), sphericalButton);						
		modelPane.addTab(strings[2], sphericalGrid);

		BoxPanel exponentialPanel = result.addBox(Orientation.Vertical, 0, null, 0);		
		exponentialButton = exponentialPanel.addButton(strings[17], this, 0);
		exponentialPanel.addGap(10);
		modelPane.addTab(strings[18], exponentialPanel);

		BoxPanel gaussianPanel = result.addBox(Orientation.Vertical, 0, null, 0);		
		gaussianButton = gaussianPanel.addButton(strings[4], this, 0);
		gaussianPanel.addGap(10);
		modelPane.addTab(strings[13], gaussianPanel);
		
		result.addComponent(modelPane, 0);
		
		result.addGap(10);
		return result;
	}
	catch (Exception e) {
		ErrorLog.log(e);
		return null;
	}
}
/**
* Update the list of tables in the table selector
*/
protected void refreshSamples() {
	try {
		// populateColumnSelectors reads the table list again on its own, so it also works when
		// called from onChange.
		ArrayList tables = AppContext2.getInstance().getDatabase().listTables();
		idSelector.setItems(tables);
		populateColumnSelectors();
	}
	catch (Exception e) {
		ErrorLog.log(e);
	}
}
/**
* Fill the column selectors with the columns of the selected table (or empty them if there are no tables)
*/
protected void populateColumnSelectors() {
	try {
		DatabaseConnection conn = AppContext2.getInstance().getDatabase();
		ArrayList tables = conn.listTables();
		// With no tables at all, the three selectors are emptied instead of being asked for the
		// columns of an empty selection.
		if (tables.size() < 1) {
			xColumnSelector.setItems(new ArrayList());			
			yColumnSelector.setItems(new ArrayList());			
			valueColumnSelector.setItems(new ArrayList());
			return;				
		}
		// One column list feeds all three selectors, so any column can serve as x, y or value.
		ArrayList columns = conn.getColumnNames(idSelector.getSelectedName());
		xColumnSelector.setItems(columns);			
		yColumnSelector.setItems(columns);			
		valueColumnSelector.setItems(columns);
	}
	catch (Exception e) {
		ErrorLog.log(e);
	}	
}
protected void redrawChart() {
	try {
		MapSession posArray = chartPanel.getSession();
		// Cleared first so that only the model from the latest fit is drawn.
		posArray.clear();
		// Each non-null model sets the title, but the fit methods leave only one model set, so
		// that model supplies both the title and the single layer.
		if (sphericalModel != null) {
			chartPanel.setTitle(strings[2]);
			posArray.addLayer(sphericalModel, -9999);
		}
		if (exponentialModel != null) {
			chartPanel.setTitle(strings[19]);
			posArray.addLayer(exponentialModel, -9999);
		}
		if (gaussianModel != null) {
			chartPanel.setTitle(strings[13]);
			posArray.addLayer(gaussianModel, -9999);
		}
		posArray.setKind(LayerKind.Normal);
		posArray.refresh();
	}
	catch (Exception e) {
		ErrorLog.log(e);
	}
}
/**
* Loads the data used for fitting into member fields
*/
protected void loadData() {
	try {
		// Everything is reset first, so a load that keeps no rows leaves xCoords null, which
		// callers read as no data.
		xAccumulator.clear();
		yAccumulator.clear();
		
		xCoords = null;
		yCoords = null;
		values = null;
		AppContext2 context = AppContext2.getInstance();
		String id = idSelector.getSelectedName();
		String xColName = xColumnSelector.getSelectedName();
		String yColName = yColumnSelector.getSelectedName();
		String valueColName = valueColumnSelector.getSelectedName();
		// The query text comes from the string table, formatted with the selected table name.
		String sql = String.format(strings[1], id);
		DataTable table = context.getDatabase().query(id, sql, DefaultStyle.DEFAULT);
		ArrayList validRows = new ArrayList(); 
		int xColIndex = table.getColumnIndex(xColName);
		int yColIndex = table.getColumnIndex(yColName);
		int valueColIndex = table.getColumnIndex(valueColName);
		// First pass: a row is kept only if its x, y and value texts all parse as doubles. For
		// example, if five rows exist and row 2 has a blank x, rows 0, 1, 3 and 4 are kept and the
		// arrays get length 4.
		for (int i = 0; i < table.getRowCount(); i++) {
			String xs = table.getText(i, xColIndex);
			String ys = table.getText(i, yColIndex);
			String vs = table.getText(i, valueColIndex);
			boolean ok = false;
			if ((xs.length() > 0) && (ys.length() > 0) && (vs.length() > 0)) ok = true;
			// The parse outcome decides ok, since a failure on any of the three texts sets it to
			// false.
			try {
				Double.parseDouble(xs);
				Double.parseDouble(ys);
				Double.parseDouble(vs);
				ok = true;
			}
			catch (Exception e) {
				ok = false;
			}
			if (ok) validRows.add(new Integer(i));
		}
		// Returning here leaves the arrays null.
		if (validRows.size() < 1) return;

		xCoords = new double[validRows.size()];
		yCoords = new double[validRows.size()];
		values = new double[validRows.size()];		
		int validRowNum = 0;
		// Second pass: validRowNum packs the kept rows side by side, so array index k is the k-th
		// kept row, not the table row number.
		for (Iterator i = validRows.iterator(); i.hasNext(); ) {
			int row = ((Integer)i.next()).intValue();
			xCoords[validRowNum] = table.getDouble(row, xColIndex);
			yCoords[validRowNum] = table.getDouble(row, yColIndex);			
			values[validRowNum] = table.getDouble(row, valueColIndex);
			xAccumulator.add(xCoords[validRowNum]);
			yAccumulator.add(yCoords[validRowNum]);
			validRowNum++;
		}
		// Called only after every kept coordinate has been added.
		xAccumulator.expandRange(10.0);
		yAccumulator.expandRange(10.0);
	}
	catch (Exception e) {
		ErrorLog.log(e);
	}
}
protected void runGaussianFit() {
	try {
		clearModels();
		loadData();
		// When no row had parseable x, y and value, no model is built and the chart is not
		// redrawn.
		if (xCoords == null) return;

		gaussianModel = new Interpolator();
		gaussianModel.enabled = true;
		// The flag is set before the data is handed over, and lag comes from the shared lag field
		// at click time.
		gaussianModel.setData(xCoords, yCoords, values);
		double lag = FieldParser.parseDouble(lagField, 100.0, 20.0, 2000.0);
		gaussianModel.fit(2000.0, lag, true);
		redrawChart();
	}
	catch (Exception e) {
		ErrorLog.log(e);
	}
}
protected void runExponentialFit() {
	try {
		clearModels();
		loadData();
		if (xCoords == null) return;

		// Unlike the spherical fit, no nugget, range or sill is passed; only the lag field feeds
		// this fit.
		exponentialModel = new ExponentialModel();
		exponentialModel.setData(xCoords, yCoords, values);
		double lag = FieldParser.parseDouble(lagField, 100.0, 20.0, 2000.0);
		exponentialModel.fit(2000.0, lag);
		redrawChart();
	}
	catch (Exception e) {
		ErrorLog.log(e);
	}
}
protected void runSphericalFit() {
	try {
		clearModels();
		loadData();
		double lag = FieldParser.parseDouble(lagField, 100.0, 20.0, 2000.0);
		if (xCoords == null) return;

		sphericalModel = new SphericalModel();		
		sphericalModel.setData(xCoords, yCoords, values);
		// The fields are read at click time, so edits take effect on the next spherical fit.
		double nugget = FieldParser.parseDouble(nuggetField, 0.0, 0.0, 100.0);
		double range = FieldParser.parseDouble(rangeField, 10.0, 1.0, 100.0);
		double sill = FieldParser.parseDouble(sillField, 100.0, 1.0, 50000.0);		
		sphericalModel.setParameters(nugget, range, sill);
		sphericalModel.fit(2000.0, lag);
		redrawChart();
	}
	catch (Exception e) {
		ErrorLog.log(e);
	}
}
/**
 * Called at the start of every fit so that redrawChart sees only the newly built model.
 */
protected void clearModels() {
	sphericalModel = null;
	exponentialModel = null;
	gaussianModel = null;
}
/**
 * Bus events are received here but cause no action.
 */
public void onEvent(EventType i, Object source, Object eventData) {
}
/**
 * Only table changes matter; changes made in the column selectors are ignored.
 */
public void onChange(Object source, Object selected) {
	try {
		if (source == idSelector) populateColumnSelectors();
	}
	catch (Exception e) {
		ErrorLog.log(e);
	}
}
//
//ItemListener
//
@Override
public void itemStateChanged(ItemEvent e) {
}
//
//ActionListener
//
@Override
public void actionPerformed(ActionEvent e) {
	try {
		// Sources are compared by identity with the stored button references, so these branches
		// depend on the fields assigned in createControlPanel.
		if (e.getSource() == refreshButton) refreshSamples();
		else if (e.getSource() == exponentialButton) runExponentialFit();
		else if (e.getSource() == gaussianButton) runGaussianFit();
		else if (e.getSource() == sphericalButton) runSphericalFit();
	}
	catch (Exception x) {
		ErrorLog.log(x);
	}
}


/**
 * Filled once in the static initializer before any instance exists, so field initializers and the
 * UI code can index it, from 0 to 23.
 */
private static final String[] strings;
static {
	String[] encoded = new String[] {
		"", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", ""
	};
	strings = new String[encoded.length];
	// Each entry is decoded once and the interned result is stored under the same index.
	for (int n = 0; n < encoded.length; n++) strings[n] = decode(encoded[n]);
}

/**
* Reverses the XOR masking of an entry of the string table
*/
private static String decode(String s) {
	// Each character is XORed with one of five masks chosen by its position mod 5. For example,
	// index 7 gives 7 % 5 = 2 and mask 111. Applying decode twice returns the input, since XOR
	// with the same mask undoes itself.
	char[] chars = s.toCharArray();
	for (int i = 0; i < chars.length; i++) {
		int mask;
		switch (i % 5) {
			case 0: mask = 55; break;
			case 1: mask = 90; break;
			case 2: mask = 111; break;
			case 3: mask = 115; break;
			default: mask = 59; break;
		}
		chars[i] = (char) (chars[i] ^ mask);
	}
	// intern returns the canonical String instance for equal contents.
	return new String(chars).intern();
}

}
