import javax.swing.table.AbstractTableModel;

/**
 * The worker thread that runs the enabled jobs (children with loaded set) of a ChildContainer
 * one after the other, each with the same TaskMonitor, and keeps their states for the job table
 * that ProgressDialog shows. Stop skips the jobs not yet started; cancel also tells the running
 * job to stop (its locked flag).
 */
public class Document2 extends Thread {
	/** the columns of the job table: job title, its message, its state, whether it runs */
	public int firstWideColumn = 0;
	public int secondWideColumn = 1;
	public int mediumColumn = 2;
	public int narrowColumn = 3;

	protected ChildContainer container;
	protected TaskMonitor monitor = new TaskMonitor();
	protected volatile boolean stopRequested = false;
	protected volatile BaseItem current = null;

	/**
	 * Values are read live from the container's children, so the table shows each job's current
	 * state on every repaint.
	 */
	protected AbstractTableModel tableModel = new AbstractTableModel() {
		private final String[] names = { "Job", "Message", "State", "Run" };

		@Override
		public int getRowCount() {
			return container.count();
		}

		@Override
		public int getColumnCount() {
			return names.length;
		}

		@Override
		public String getColumnName(int column) {
			return names[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == narrowColumn ? Boolean.class : Object.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			BaseItem item = container.getChild(row);
			if (column == firstWideColumn) return item.title;
			if (column == secondWideColumn) return item.comment;
			if (column == mediumColumn) return item.status;
			return item.loaded;
		}
	};

	public Document2(ChildContainer container) {
		this.container = container;
	}

	@Override
	public void run() {
		// count() is reread on every pass. Jobs whose loaded flag is off keep their state and are
		// never marked.
		for (int i = 0; i < container.count(); i++) {
			BaseItem item = container.getChild(i);
			if (!item.loaded) continue;
			// After a stop request every remaining enabled job is marked Skipped, not left
			// waiting.
			if (stopRequested) {
				item.status = JobState.Skipped;
				continue;
			}
			// current is set before the job starts so requestCancel can reach the running job.
			current = item;
			item.status = JobState.Running;
			monitor.touch();
			monitor.setProgress(0.0);
			monitor.setSlotMessage(0, item.title);
			monitor.setChanged(true);
			boolean ok = false;
			try {
				ok = item.accepts(monitor);
			} catch (Exception e) {
				ErrorLog.log(e);
				item.comment = e.getMessage();
			}
			item.status = ok ? JobState.Done : JobState.Failed;
			current = null;
			// The monitor is completed after every job, failed ones too.
			monitor.complete();
			monitor.setChanged(true);
		}
	}

	public boolean wasStarted() {
		// Only a thread that start() has not yet been called on is in state NEW.
		return getState() != Thread.State.NEW;
	}

	public void requestStop() {
		stopRequested = true;
	}

	public void requestCancel() {
		stopRequested = true;
		BaseItem item = current;
		// Read once into a local, so the run loop clearing current meanwhile cannot cause a null
		// dereference here.
		if (item != null) item.locked = true;
	}

	public AbstractTableModel getTableModel() {
		return tableModel;
	}

	public TaskMonitor getMonitor() {
		return monitor;
	}
}
