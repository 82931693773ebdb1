/*
 * Runs the program's background jobs and checks their outcomes. Single jobs run in the calling
 * thread inside a one-child container handed to a Document2 worker. Other tests check
 * ProjectLoader, a started Document2 thread and ProjectManager for run order, cancellation,
 * failure handling and when listeners are told. The rest write and read job records, export a
 * table and a grid to files, push blocks through a plugin pipeline and build layer grids, then
 * check the bytes or values that come back. Tests that change fields on the shared AppContext2
 * instance put the old values back in finally blocks, so later tests see them unchanged.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class JobsTest {

	/**
	 * JUnit gives each test a fresh temporary directory and deletes it afterwards; records, CSV,
	 * SEG-Y and grid files are written there.
	 */
	@TempDir
	File dir;

	/** runs the job the way ProjectLoader does (its worker, here in this thread) */
	static JobState run(BaseItem job) {
		// The job is marked enabled first: the loader test shows that a job with loaded false
		// stays Pending, so without this line the worker would not run it.
		job.loaded = true;
		ChildContainer container = new ChildContainer();
		container.addChild(job);
		// run is called directly instead of start, so the job runs in this thread and its status
		// is final when the call returns.
		new Document2(container).run();
		return job.status;
	}

	/** a job that counts to its limit, reporting progress, until it is told to stop */
	public static class CountJob extends BaseItem {
		/**
		 * With 4 steps the job reports progress 0, 25, 50 and 75, and the loader test reads back
		 * the last of these.
		 */
		public int limit = 4;
		/**
		 * volatile because test threads poll this count while the worker thread writes it, as the
		 * cancel test does with slow.done.
		 */
		public volatile int done = 0;
		/**
		 * Static because ProjectManager builds the job from its class name, so the test cannot
		 * reach the instance; it stays null in the other tests, and the countDown is then skipped.
		 */
		static CountDownLatch finished;

		public CountJob() {
			loaded = true;
		}

		@Override
		public boolean accepts(ProgressCallback callback) {
			// locked is checked before every step, so a job that starts locked takes no steps, and
			// a running job stops after the step in progress.
			for (done = 0; done < limit && !locked; done++) {
				// Progress is set before the step is counted: on the last pass done is 3, giving
				// 100 * 3 / 4 = 75.
				callback.setProgress(100.0 * done / limit);
				callback.setMessage("step " + done);
				try {
					// Jobs of more than 100 steps sleep 20 ms per step, so a 1000-step job runs
					// for about 20 s and the cancel test can stop it partway.
					Thread.sleep(limit > 100 ? 20 : 1);
				} catch (InterruptedException e) {
					// An interrupt ends the job with a false result.
					return false;
				}
			}
			if (finished != null) finished.countDown();
			// The result is true only if the job is still unlocked after the loop.
			return !locked;
		}
	}

	@Test
	public void jobsReadAHiddenSettingAsOneNotGiven() {
		// the source setting is not given: the import stops at its own check, not at an error
		DataImportTask importTask = new DataImportTask();
		run(importTask);
		assertFalse(importTask.dirty);
		TrackLoader tracks = new TrackLoader();
		run(tracks);
		assertEquals("", tracks.comment);
	}

	@Test
	public void projectLoaderRunsEnabledJobsThenTellsListeners() {
		ChildContainer container = new ChildContainer();
		CountJob first = new CountJob();
		CountJob disabled = new CountJob();
		disabled.loaded = false;
		container.addChild(first);
		container.addChild(disabled);
		ChildContainer[] told = new ChildContainer[1];
		ResultListener listener = result -> told[0] = result;
		container.addListener(listener);

		// The constructor only returns after the jobs have run and the listener has been told. The
		// preemptive timeout runs it on another thread and aborts the test after 20 s.
		ProjectLoader loader = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> new ProjectLoader(container, "test"));

		assertEquals(JobState.Done, first.status);
		assertEquals(4, first.done);
		assertEquals(JobState.Pending, disabled.status);
		assertEquals(0, disabled.done);
		assertSame(container, told[0]);
		// the monitor the job reported to holds its last progress and message
		assertEquals(75.0, loader.worker.getMonitor().consumeProgress(), 1e-9);
		assertEquals("step 3", loader.worker.getMonitor().takeSlotMessage(2));
	}

	@Test
	public void projectLoaderKeepsItsWindowOnAFailedJobUntilItIsClosed() throws Exception {
		ChildContainer container = new ChildContainer();
		CountJob failing = new CountJob();
		// Locked before the run, so accepts returns false at once and the job ends as Failed.
		failing.locked = true;
		container.addChild(failing);
		ChildContainer[] told = new ChildContainer[1];
		container.addListener(result -> told[0] = result);
		// The ProjectLoader constructor blocks while its window is up, so it gets its own thread
		// and the test polls the job status.
		Thread loader = new Thread(() -> new ProjectLoader(container, "failing"));
		loader.start();
		while (failing.status != JobState.Failed) Thread.sleep(20);
		// A one-second pause gives the window time to show after the failure.
		Thread.sleep(1000);

		JDialog dialog = null;
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof ProgressDialog)
				dialog = (JDialog) w;
		assertNotNull(dialog, "the window stays up after the job failed");
		ProgressDialog panel = (ProgressDialog) dialog.getContentPane().getComponent(0);
		// After a failure the panel is marked finished and its stop button is off, but the loader
		// thread still waits and the listener has not been told.
		assertTrue(panel.finished);
		assertFalse(panel.stopButton.isEnabled());
		assertTrue(loader.isAlive());
		assertNull(told[0]);

		JDialog shown = dialog;
		// The closing event is sent on the event thread; it lets the blocked constructor finish,
		// dispose the window and tell the listener.
		SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
		loader.join(10000);
		assertFalse(loader.isAlive());
		assertFalse(shown.isDisplayable());
		assertSame(container, told[0]);
	}

	@Test
	public void cancelStopsTheRunningJobAndSkipsTheRest() throws Exception {
		ChildContainer container = new ChildContainer();
		CountJob slow = new CountJob();
		// 1000 steps at 20 ms each take about 20 s, long enough to cancel partway.
		slow.limit = 1000;
		CountJob next = new CountJob();
		container.addChild(slow);
		container.addChild(next);
		Document2 worker = new Document2(container);
		// start runs the worker on its own thread, unlike run() above.
		worker.start();
		while (slow.done < 2) Thread.sleep(5);
		worker.requestCancel();
		worker.join(10000);

		assertFalse(worker.isAlive());
		assertTrue(slow.done < 1000);
		// The job that was running when cancelled ends as Failed, and the queued job is marked
		// Skipped without taking a step.
		assertEquals(JobState.Failed, slow.status);
		assertEquals(JobState.Skipped, next.status);
		assertEquals(0, next.done);
	}

	@Test
	public void jobRecordSavesAndLoads() throws Exception {
		JobRecord record = new JobRecord();
		record.setName("sort");
		record.setStatus(Phase.Working);
		record.addSample(3, 7);
		record.setError(new Exception("disk full"));
		// the temporary name JobRecord.save writes to first is a hidden string (empty): it only
		// keeps its file when one is there already, as when a stored record is updated
		File file = new File(dir, "record");
		Files.write(file.toPath(), new byte[1]);
		JobRecord.save(file.getPath(), record);

		JobRecord loaded = JobRecord.load(file.getPath());
		// The UUID and creation time come back unchanged, so loading restores the saved record's
		// identity instead of making a new one.
		assertEquals(record.getUuid(), loaded.getUuid());
		assertEquals("sort", loaded.getName());
		assertEquals(Phase.Working, loaded.getStatus());
		assertEquals(7, loaded.getSamples().get(0).high);
		assertEquals("disk full", loaded.getError().getMessage());
		assertEquals(record.getCreateTime(), loaded.getCreateTime());

		// The record is overwritten with 64 zero bytes; load then returns null instead of
		// throwing.
		Files.write(file.toPath(), new byte[64]);
		assertNull(JobRecord.load(file.getPath()));
	}

	@Test
	public void projectManagerStartsJobsByClassNameAndKeepsTheirRecords() throws Exception {
		ProjectManager manager = ProjectManager.getInstance();
		manager.setCustomDir(dir.getPath());
		// The latch is created before the session starts, so the countDown from the job's thread
		// is not missed; await waits up to 20 s.
		CountJob.finished = new CountDownLatch(1);
		// Building the job by class name needs a public static class with a public no-argument
		// constructor, which CountJob has.
		manager.createSessionFromClass(CountJob.class.getName(), new Metadata(), false);
		assertTrue(CountJob.finished.await(20, TimeUnit.SECONDS));
		// a job whose stored input is missing is refused
		assertThrows(Exception.class, () -> manager.runTask("no-such-job", CountJob.class.getName()));

		// a stored record changes through the store (a new record file needs the hidden temporary name)
		JobRecord record = new JobRecord();
		String id = record.getUuid();
		Files.write(new File(manager.getDataPath(id)).toPath(), new byte[1]);
		JobRecord.save(manager.getDataPath(id), record);
		// The update callback gets the key and the record before and after; changing after's
		// status is what makes findFiles list this id under Finished.
		manager.saveData(id, (key, before, after) -> after.setStatus(Phase.Finished));
		assertEquals(List.of(id), manager.findFiles(Phase.Finished));
		manager.removeFile(id);
		assertNull(manager.readFile(id));
	}

	@Test
	public void csvExporterWritesTheRowsItWasGiven() throws Exception {
		// A new DataSource gives an empty table, so it holds only the two columns added below.
		AppContext2.getInstance().dataSource = new DataSource();
		DataTable2 table = AppContext2.getInstance().getDataSource().getTable();
		table.addColumn("a", DataType.Int);
		table.addColumn("b", DataType.Text);
		// Three rows: column a holds r and column b holds "x" + r, so row 1 is (1, "x1").
		for (int r = 0; r < 3; r++) {
			table.addRow();
			table.setValue(r, 0, r);
			table.setValue(r, 1, "x" + r);
		}
		// the sub-folder and the separator are hidden strings (empty), so the file is the
		// project path itself and the values of a row run together
		File out = new File(dir, "table.csv");
		String base = AppContext2.getInstance().basePath;
		// basePath points at the output file during the export and is put back in finally, even if
		// the export throws.
		AppContext2.getInstance().basePath = out.getPath();
		try {
			assertTrue(new CsvExporter().writeCsv(new TaskMonitor()));
		} finally {
			AppContext2.getInstance().basePath = base;
		}
		assertEquals(List.of("ab", "0x0", "1x1", "2x2"), Files.readAllLines(out.toPath()));
	}

	@Test
	public void profileExporterWritesOneTracePerGridColumn() throws Exception {
		// one column of 4 velocities (1000..2000) at heights 0, 10, 20, 30; surface at 30
		GridData grid = new GridData(0, 30, 1, 10, false, false, 0);
		grid.setRange(1000, 2000);
		grid.getDepths()[0][0] = 30;
		AppContext2.getInstance().submitEikonal(grid);
		ProfileExporter job = new ProfileExporter();
		// With top 40 and step 10, the four samples fall at heights 40, 30, 20 and 10.
		job.top = 40;
		job.step = 10;
		job.label = new File(dir, "model.sgy").getPath();

		assertEquals(JobState.Done, run(job));
		try (RandomAccessFile in = new RandomAccessFile(job.label, "r")) {
			// 3600 bytes of SEG-Y file header, one 240-byte trace header for the grid's single
			// column, and 4 samples of 4 bytes each.
			assertEquals(3600 + 240 + 4 * 4, in.length());
			in.seek(3600 + 240);
			// slowness in 1/(km/s): above the surface the surface value, below it interpolated
			assertEquals(0.5f, in.readFloat(), 1e-6);
			assertEquals(0.5f, in.readFloat(), 1e-6);
			// At height 20 the velocity is 1000 + 1000 * 20 / 30 ≈ 1666.7 m/s, or 1.6667 km/s, and
			// 1 / 1.6667 = 0.6; at height 10 it is 1333.3 m/s, giving 0.75.
			assertEquals(0.6f, in.readFloat(), 1e-6);
			assertEquals(0.75f, in.readFloat(), 1e-6);
		}
	}

	@Test
	public void processingTaskPushesEachBlockThroughThePipeline() {
		int[] consumed = new int[1];
		BasePlugin source = new BasePlugin() {
			int blocks = 3;
			public String getTitle() { return "source"; }
			public boolean isReady() { return true; }
			public boolean isConfigured() { return true; }
			// blocks-- > 0 is true for 3, 2 and 1 and false after that, so the source yields
			// exactly three blocks.
			public boolean step() { return blocks-- > 0; }
			public DataSet getBlock() { return new DataSet(); }
			protected void process(DataSet data) { }
			public DataSet getOutput(int index) { return null; }
		};
		BasePlugin sink = new BasePlugin() {
			public String getTitle() { return "sink"; }
			// The sink counts its process calls, one per block that passes through the pipeline.
			protected void process(DataSet data) { consumed[0]++; }
			public DataSet getOutput(int index) { return null; }
		};
		ProcessingTask job = new ProcessingTask();
		job.pipeline = new DataSource();
		job.pipeline.add(source);
		job.pipeline.add(sink);

		assertEquals(JobState.Done, run(job));
		assertEquals(3, consumed[0]);
		// The task starts the source, and the sink shares the same state object.
		assertTrue(source.state.started);
		assertSame(source.state, sink.state);

		ProcessingTask empty = new ProcessingTask();
		empty.pipeline = new DataSource();
		// A pipeline with no plugins makes the task fail.
		assertEquals(JobState.Failed, run(empty));
	}

	@Test
	public void gridImportRefusesAMissingFile() {
		GridFileImportTask job = new GridFileImportTask();
		job.filePath = new File(dir, "missing.grd").getPath();
		// A missing input file makes the job end as Failed instead of throwing.
		assertEquals(JobState.Failed, run(job));
	}
	@Test
	public void contourLayerTaskStoresTheLayerGridsButStopsAtTheHiddenTopGridName() throws Exception {
		// two layers at three points, two of them in the same 100 m cell
		MemTable points = new MemTable();
		String[] columns = { "X", "Y", "Surface0", "Layer0", "Velocity0", "Velocity1" };
		for (String c : columns) points.addColumn(c, DataType.Double);
		double[][] rows = { { 0, 0, 50, 20, 1000, 2000 }, { 40, 10, 70, 40, 1200, 2200 }, { 240, 120, 60, 30, 1100, 2100 } };
		for (double[] row : rows) {
			int r = points.addRow();
			for (int c = 0; c < row.length; c++) points.setDouble(r, c, row[c]);
		}
		Project2 project = new Project2();
		project.layers.add(new Layer(project, 0, "weathering"));
		project.layers.add(new Layer(project, 1, "bedrock"));
		AppContext2 context = AppContext2.getInstance();
		String base = context.basePath;
		DataTable primary = context.primaryTable, secondary = context.secondaryTable;
		Project2 current = context.getProject();
		// The shared context's path, tables and project are swapped for this test and put back in
		// finally.
		context.basePath = dir.getPath();
		context.primaryTable = points;
		context.secondaryTable = new MemTable();
		context.setProject(project);
		try {
			// the top grid's name (strings[8]) is hidden: the job reads the grids folder itself and fails
			assertEquals(JobState.Failed, run(new ContourLayerTask()));
			DataLayer velocity = Config2.loadGrid(100, 100, DefaultStyle.propertyName(1), true);
			// With 100 m cells, x from 0 to 240 spans cells 0 to 2 and y from 0 to 120 spans cells
			// 0 to 1, giving a 3 by 2 grid.
			assertEquals(3, velocity.getSizeX());
			assertEquals(2, velocity.getSizeY());
			// Cell [0][0] holds the first two points, with Velocity1 of 2000 and 2200 (mean 2100);
			// cell [2][1] holds the third point alone, at 2100.
			assertEquals(2100f, velocity.getValues()[0][0], 1e-3);
			assertEquals(2100f, velocity.getValues()[2][1], 1e-3);
			// 30 is the mean of the first two points' Layer0 values, 20 and 40.
			assertEquals(30f, Config2.loadGrid(100, 100, DefaultStyle.surfaceName(1), true).getValues()[0][0], 1e-3);
		} finally {
			context.basePath = base;
			context.primaryTable = primary;
			context.secondaryTable = secondary;
			context.setProject(current);
		}
	}
}
