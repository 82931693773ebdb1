import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Base of the processing modules (PluginRegistry lists them, ProcessingTask runs a pipeline of them).
 * A module has a title, a name, category and description, a settings panel (createPanel) whose values
 * saveSettings keeps in Prefs, and its processing: process(DataSet) works on a data set and getOutput(0)
 * gives the result. A data source module (isSource) makes or reads the data itself: initialize() readies
 * it, each step() reads the next block and getBlock() gives that block.
 */
public abstract class BasePlugin {
	/** the texts the registry lists the module by */
	public String name;
	public String category;
	public String description;

	/** flags the module sets about itself: it has settings, takes input, hands on output, is a data source */
	public boolean hasSettings;
	public boolean hasInput;
	public boolean hasOutput;
	public boolean isSource;

	/** outcome of the last run: false, with errorMessage, when it failed */
	public boolean success = true;
	public String errorMessage;

	/** the result column a module made in its last run */
	public boolean resultReady;
	public String resultName;

	/** the source's progress line and its last warning */
	public String statusText;
	public String warning;

	/** the state the modules of one run share (ProcessingTask sets it) */
	public PipelineState state;

	protected ArrayList<SelectionListener> listeners = new ArrayList<SelectionListener>();

	/** the name shown for the module */
	public abstract String getTitle();

	/** keeps the values of the settings panel in Prefs */
	public void saveSettings() {
	}

	/** whether the module has a settings panel */
	public boolean isReady() {
		return false;
	}

	/** the settings panel, made on first use */
	public JComponent createPanel() throws Exception {
		return null;
	}

	/** the module's processing of a data set */
	protected abstract void process(DataSet data) throws Exception;

	/** the module's result (index 0) */
	public abstract DataSet getOutput(int index) throws Exception;

	/** readies the module for a run; a source returns false when it has nothing to read */
	public boolean initialize() {
		return true;
	}

	/** a source reads its next block; false at the end */
	public boolean step() {
		return false;
	}

	/** a source's progress in percent */
	public double getProgress() {
		return 0.0;
	}

	/** the block a source read last */
	public DataSet getBlock() {
		return null;
	}

	/** a pipeline's first module: reads the next block, false at the end */
	public boolean hasMore() {
		// hasMore reads the next block as a side effect. Call it once per block, then next() gives
		// that block.
		return step();
	}

	public DataSet next() {
		return getBlock();
	}

	public String getMessage() {
		return statusText;
	}

	/** whether the module can start a pipeline (it is a data source) */
	public boolean isConfigured() {
		// This only reports isSource.
		return isSource;
	}

	/** runs process() on the data; success and errorMessage tell how it went */
	public void consume(DataSet data) {
		// Both are reset first so they describe only this run.
		success = true;
		errorMessage = null;
		try {
			process(data);
		} catch (Exception e) {
			ErrorLog.log(e);
			success = false;
			errorMessage = e.getMessage();
		}
	}

	public void addListener(SelectionListener listener) {
		listeners.add(listener);
	}

	/** tells the listeners that the module changed (e.g. its settings), with a message */
	public void fireEvent(Object source, String message) {
		// Iterates over a copy, so a listener that adds listeners during the call causes no
		// ConcurrentModificationException.
		for (SelectionListener listener : new ArrayList<SelectionListener>(listeners))
			listener.onChange(source, message);
	}
}
