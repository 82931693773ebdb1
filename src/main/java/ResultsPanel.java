/*
 * Builds a three-tab panel for browsing the project's data files, running a bounded scan over them
 * and viewing per-file detail. Pressing Start calls runAnalysis, which opens every project file as
 * a Branch, sums their record counts and then calls processFile per file. processFile reads
 * fixed-length records in 2000-record windows, decodes each header with the project's headerFormat
 * and feeds the batch to two DataCounter instances, stopping once they hold 100000 entries
 * combined. runAnalysis then binds the collected data to four tables and two plot overlays. The
 * refresh button and path combo drive the detail tab, and header-format change events re-run
 * isRunning to update the status label.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class ResultsPanel extends BoxPanel implements Lifecycle,
		ActionListener, SelectionListener, ItemListener {

	protected Project project;
	protected Preview tracker = new Preview();
	protected DataViewer viewer;
	protected Branch selection = new Branch();
	protected JLabel statusLabel = new JLabel(" ", 0);
	protected JLabel messageLabel = new JLabel(" ");
	protected JButton startButton;
	protected JProgressBar progressBar = new JProgressBar();
	protected JLabel resultLabel = new JLabel("", 0);
	protected JRadioButton fullRadio = new JRadioButton(strings[20]);
	protected JRadioButton limitRadio = new JRadioButton(strings[15]);
	protected ButtonGroup radioGroup = new ButtonGroup();
	protected JTextField limitField = new JTextField(strings[19]);
	protected JTable firstTable = new JTable();
	protected JTable secondTable = new JTable();
	protected DataTable firstData;
	protected DataCounter firstCounter;
	protected DataTable secondData;
	protected DataCounter secondCounter;
	/**
	 * Despite the names, bytesDone and bytesTotal count records: bytesTotal sums getRecordCount
	 * over the opened files, and bytesDone adds each decoded window's size. Their ratio drives the
	 * progress bar.
	 */
	protected long bytesDone = 0L;
	protected long bytesTotal = 0L;
	protected JTable firstSummaryTable = new JTable();
	protected JTable secondSummaryTable = new JTable();
	protected PlotPanel mapPanel;
	protected DetailPanel2 detailView;
	protected JButton refreshButton;
	protected JComboBox<String> pathCombo = new JComboBox<String>();
	/**
	 * Per-file cap on records read; it is reset to 1000000000 on each run and replaced by the
	 * parsed limit field only when the limit radio is selected.
	 */
	protected int maxRows = 1000000000;

	public ResultsPanel(Project project) {
		super(Orientation.Vertical, 3, null);

		try {
			this.project = project;

			// Clears the dirty flag and subscribes to header-format changes, so each later edit
			// calls onChange, which re-validates and updates the status label.
			this.project.headerFormat.dirty = false;

			this.project.headerFormat.getChangeEvent().addListener(this);

			this.viewer = new DataViewer(this.selection, this.project.headerFormat, true);

			JTabbedPane top = new JTabbedPane();

			top.addTab(strings[21], this.viewer);

			top.addTab(strings[18], buildOptionsPanel());

			BoxPanel analysisPage = BoxPanel.create(0, null);

			BoxPanel analysisHeader = analysisPage.addBox(Orientation.Horizontal, 3, null, 0);

			this.refreshButton = analysisHeader.addButton(strings[17], this, 0);

			analysisHeader.addComponent(this.pathCombo, 10);

			this.pathCombo.addItemListener(this);

			this.detailView = new DetailPanel2(new Branch(),
					this.project.headerFormat);

			analysisPage.addComponent(this.detailView, 10);

			top.addTab(strings[14], analysisPage);

			addComponent(top, 10);

			BoxPanel statusPanel = addBox(Orientation.Horizontal, 0, null, 0);

			statusPanel.addComponent(this.statusLabel, 10);

			LayoutUtil.setFontStyle(this.statusLabel, 3);

			this.statusLabel.setForeground(Color.red);

			this.statusLabel.setText(strings[16]);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected JComponent buildOptionsPanel() {
		try {
			BoxPanel optionsPanel = BoxPanel.create(0, null);

			BoxPanel runPanel = optionsPanel.addBox(Orientation.Horizontal, 3, null, 0);

			this.radioGroup.add(this.fullRadio);
			this.radioGroup.add(this.limitRadio);

			runPanel.addComponent(this.fullRadio, 0);
			runPanel.addComponent(this.limitRadio, 0);
			runPanel.addComponent(this.limitField, 2);

			this.limitRadio.setSelected(true);

			this.startButton = runPanel.addButton(strings[24], this, 0);

			runPanel.addComponent(this.progressBar, 4);
			runPanel.addComponent(this.resultLabel, 12);

			// Progress is expressed in tenths of a percent: processFile scales
			// bytesDone/bytesTotal to 0..1000.
			this.progressBar.setMaximum(1000);
			this.progressBar.setMinimum(0);

			JTabbedPane outputView = new JTabbedPane();

			outputView.addTab(strings[22], new JScrollPane(this.firstTable));
			this.firstTable.setGridColor(Color.black);
			this.firstTable.setShowGrid(true);

			outputView.addTab(strings[27], new JScrollPane(this.secondTable));
			this.secondTable.setGridColor(Color.black);
			this.secondTable.setShowGrid(true);

			outputView.addTab(strings[26], new JScrollPane(this.firstSummaryTable));
			this.firstSummaryTable.setGridColor(Color.black);
			this.firstSummaryTable.setShowGrid(true);

			outputView.addTab(strings[25], new JScrollPane(this.secondSummaryTable));
			this.secondSummaryTable.setGridColor(Color.black);
			this.secondSummaryTable.setShowGrid(true);

			this.mapPanel = new PlotPanel(false);
			this.mapPanel.setShowAxes(true, true);
			outputView.addTab(strings[23], this.mapPanel);

			optionsPanel.addComponent(outputView, 10);

			return optionsPanel;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return null;
	}

	protected void reloadPaths() {
		try {
			this.pathCombo.removeAllItems();

			// With no files, the detail view is reset to an empty Branch and the combo stays
			// empty.
			if (this.project.files.size() < 1) {
				this.detailView.load(new Branch());

				return;
			}

			for (String filePath : this.project.files) {
				this.pathCombo.addItem(filePath);
				if (Project.singlePass)
					break;
			}

			// Selecting the first entry fires itemStateChanged, which opens that path and loads it
			// into the detail view.
			this.pathCombo.setSelectedIndex(0);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected void runAnalysis() {
		try {
			// Blank models are installed first so the previous run's results disappear even if a
			// later step fails or returns early.
			this.firstTable.setModel(new DefaultTableModel());
			this.secondTable.setModel(new DefaultTableModel());
			this.firstSummaryTable.setModel(new DefaultTableModel());
			this.secondSummaryTable.setModel(new DefaultTableModel());

			this.progressBar.setValue(0);

			this.firstData = new MemTable();
			this.firstData.setName(strings[8]);
			this.firstCounter = new DataCounter(this.firstData);

			this.secondData = new MemTable();
			this.secondData.setName(strings[7]);
			this.secondCounter = new DataCounter(this.secondData);

			ArrayList<Branch> profiles = new ArrayList<Branch>();

			this.bytesTotal = 0L;
			this.bytesDone = 0L;

			this.resultLabel.setForeground(Color.red);

			for (String currentProfile : this.project.files) {
				Branch newProfile = new Branch();

				newProfile.open(currentProfile);

				// An invalid file aborts the whole run: its path is shown in the result label and
				// no file is processed.
				if (newProfile.isValid()) {
					profiles.add(newProfile);
					this.bytesTotal += newProfile.getRecordCount();
					if (!Project.singlePass)
						continue;
				}
				this.resultLabel.setText(currentProfile
						+ strings[9]);
				return;
			}

			this.maxRows = 1000000000;
			if (this.limitRadio.isSelected()) {
				this.maxRows = FieldParser.parseInt(this.limitField,
						100000, 1000, 1000000000);
			}

			long recordCount = 0L;

			// The combined counter total is checked before each file, so once 100000 entries are
			// reached the remaining files are skipped; processFile applies the same bound within a
			// file.
			for (Branch profileRef : profiles) {
				recordCount = this.secondCounter.getCount()
						+ this.firstCounter.getCount();
				if (recordCount < 100000L) {
					processFile(profileRef);
				}
				if (Project.singlePass)
					break;
			}
			this.progressBar.setValue(0);
			// The label shows the two tables' row counts and bytesTotal only when both counters
			// are empty; bytesTotal is cast to int for formatting.
			if (this.secondCounter.getCount()
					+ this.firstCounter.getCount() < 1L) {
				this.resultLabel.setForeground(Color.blue);
				this.resultLabel.setText(String.format(
						strings[6], new Object[] {
								Integer.valueOf(this.firstData.getRowCount()),
								Integer.valueOf(this.secondData.getRowCount()),
								Integer.valueOf((int) this.bytesTotal) }));
				if (Project.singlePass) {
					this.resultLabel.setForeground(Color.red);
					this.resultLabel.setText(strings[10]);
				}
			} else {
				this.resultLabel.setForeground(Color.red);
				this.resultLabel.setText(strings[10]);
			}

			// The raw tables wrap the MemTable data directly, while the summary tables use each
			// counter's toTable view.
			this.firstTable.setModel(new SeriesTableModel(this.firstData));

			this.secondTable.setModel(new SeriesTableModel(
					this.secondData));

			this.firstSummaryTable.setModel(new SeriesTableModel(
					this.firstCounter.toTable()));

			this.secondSummaryTable.setModel(new SeriesTableModel(
					this.secondCounter.toTable()));

			buildPlots();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * Rebuilds the plot from scratch: it clears the session, then overlays secondData as plus
	 * symbols and firstData as X symbols, both in the same group and plotted against the same two
	 * columns.
	 */
	protected void buildPlots() {
		try {
			this.mapPanel.getSession().clear();

			this.mapPanel.setTitle(strings[11]);

			OverlayLayer2 secondOverlay = new OverlayLayer2();

			secondOverlay.setSource(this.secondData);

			secondOverlay.setGroup(strings[11]);

			secondOverlay.showPoints = true;

			secondOverlay.symbolSize = 3;

			secondOverlay.symbol = Symbol.Plus;

			secondOverlay.setFirstColumn(strings[13]);

			secondOverlay.setSecondColumn(strings[12]);

			this.mapPanel.getSession().addLayer(secondOverlay, -9999);

			OverlayLayer2 firstOverlay = new OverlayLayer2();

			firstOverlay.setSource(this.firstData);

			firstOverlay.setGroup(strings[11]);

			firstOverlay.showPoints = true;

			firstOverlay.symbolSize = 3;

			firstOverlay.symbol = Symbol.X;

			firstOverlay.setFirstColumn(strings[13]);

			firstOverlay.setSecondColumn(strings[12]);

			this.mapPanel.getSession().addLayer(firstOverlay, -9999);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		// Kept in its own try so the session kind is set and a refresh happens even if building
		// the overlays threw.
		try {
			this.mapPanel.getSession().setKind(LayerKind.Basemap);

			this.mapPanel.getSession().refresh();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected void processFile(Branch profile) {
		try {
			DataSet records = new DataSet();

			this.project.headerFormat.configure(records.getSchema());

			int windowStart = 0;

			int windowSize = 2000;

			int recordLength = profile.getRecordLength();

			// One buffer of windowSize records is reused for every window; its byte order comes
			// from the file so decode reads multi-byte fields correctly.
			ByteBuffer buffer = BufferFactory.allocate(0, recordLength
					* windowSize);

			buffer.order(profile.getByteOrder());

			RandomAccessFile reader = new RandomAccessFile(
					profile.getFile(), "r");

			long recordCount = this.secondCounter.getCount()
					+ this.firstCounter.getCount();

			// The limit applies per file: with 50000 records and maxRows 20000, only the first
			// 20000 are scanned.
			int windowEnd = Math.min(profile.getRecordCount(), this.maxRows);

			// reads the file in blocks of windowSize records until 100000 entries are counted
			while ((windowStart < windowEnd) && (recordCount < 100000L)) {
				// Clamps the last window to the file end: windowStart 4000 with 5000 records gives
				// min(5999, 4999) - 4000 + 1 = 1000 records.
				int windowRecords = Math.min(windowStart
						+ windowSize - 1, profile.getRecordCount() - 1)
						- windowStart + 1;

				records.clear(false);

				// The seek below widens windowStart to long before multiplying so the offset does
				// not overflow int; 10000000 records of 240 bytes would need 2400000000.
				if (windowRecords >= 1) {
					// records start after a 3600-byte file header
					reader.seek(Branch.FILE_HEADER
							+ (long) windowStart * recordLength);

					int bytesToRead = windowRecords * profile.getRecordLength();

					// Reads the whole window in one call into the shared buffer; record i then
					// starts at byte i * recordLength.
					reader.read(buffer.array(), 0, bytesToRead);

					for (int i = 0; i < windowRecords; i++) {
						Record record = records.addRecord();

						int offset = i * profile.getRecordLength();

						this.project.headerFormat.decode(buffer, offset, record.getHeader());
						if (Project.singlePass)
							break;
					}
					GraphUtils.deriveColumn(records, strings[4],
							strings[5], 0, 1, 0);

					GraphUtils.deriveColumn(records, strings[4],
							strings[3], 0, 1, 1);

					// Both counters receive the full window, and their combined count is refreshed
					// for the loop's 100000 bound.
					this.firstCounter.add(records);
					this.secondCounter.add(records);

					recordCount = this.secondCounter.getCount()
							+ this.firstCounter.getCount();
				}

				this.bytesDone += records.size();

				// Example: 1000 records done out of 4000 total gives 250, a quarter of the bar's
				// 1000 range.
				double pctProgress = 1000.0 * this.bytesDone
						/ this.bytesTotal;

				this.progressBar.setValue((int) pctProgress);
				// This runs on the event thread inside actionPerformed, so the bar is painted
				// immediately rather than waiting for the scan to finish.
				this.progressBar.paintImmediately(0, 0, 1000, 40);

				windowStart += windowSize;
				if (Project.singlePass)
					break;
			}
			reader.close();

			System.gc();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			// Only path-combo events are handled; an empty combo, as during removeAllItems in
			// reloadPaths, is ignored.
			if (e.getSource() != this.pathCombo)
				return;
			if (this.pathCombo.getItemCount() < 1)
				return;

			// Opens the selected file as a fresh Branch each time and hands it to the detail view.
			String path = (String) this.pathCombo.getSelectedItem();

			Branch profile = new Branch();

			profile.open(path);

			this.detailView.load(profile);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void onChange(Object sender, Object data) {
		try {
			isRunning();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public Preview getStatus() {
		return this.tracker;
	}

	@Override
	public boolean isRunning() {
		try {
			this.statusLabel.setText("");

			if (!this.project.headerFormat.isValid()) {
				this.messageLabel.setForeground(Color.red);
				this.messageLabel.setText(strings[0]);

				this.statusLabel.setForeground(Color.red);
				this.statusLabel.setText(strings[0]);

				return false;
			}

			this.messageLabel.setText(" ");

			if (this.project.headerFormat.isComplete()) {
				this.statusLabel.setForeground(Color.blue);
				this.statusLabel.setText(strings[1]);

				if (!Project.singlePass)
					return true;
			}

			this.statusLabel.setForeground(Color.red);
			this.statusLabel.setText(strings[2]);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return false;
	}

	@Override
	public void start() {
	}

	/**
	 * stop only refreshes the status display; start and reset do nothing.
	 */
	@Override
	public void stop() {
		try {
			isRunning();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Refresh repopulates the path list, and Start runs a full analysis synchronously on the
		// event thread.
		try {
			if (e.getSource() == this.refreshButton) {
				reloadPaths();

				return;
			}

			if (e.getSource() != this.startButton)
				return;

			runAnalysis();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	private static final String[] strings;

	static {
		// Built once at class load; every label and message above reads from this array by fixed
		// index.
		String[] out = new String[28];
		// each entry is XOR-decoded with a five-value key
		for (int n = 0; n < out.length; n++) {
			String current = "";
			char[] c = current.toCharArray();
			for (int i = 0; i < c.length; i++) {
				int read;
				switch (i % 5) {
				case 0:
					read = 58;
					break;
				case 1:
					read = 90;
					break;
				case 2:
					read = 45;
					break;
				case 3:
					read = 27;
					break;
				default:
					read = 82;
				}
				c[i] = (char) (c[i] ^ read);
			}
			out[n] = new String(c).intern();
		}
		strings = out;
	}
}
