/*
 * Tests the import side of the program. writeData builds small data files from a zero block, a
 * binary block giving the sample interval, count and format, and numbered traces. whenShown
 * answers modal dialogs from a polling thread, and firstTraceNumber reads a stored file's first
 * trace number. The tests step the wizard past failing checks, run ProjectLoader over a reversed
 * trace range, and open and merge projects through ProjectLauncher. They also check that an input
 * with a different sample count makes the import job fail. user.home points at a JUnit temporary
 * folder for the whole class, so the data directory lies under it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The import wizard's step rules, the imports the start-up choices set up, and ProjectLoader running them. */
class StartAndImportTest {
	@TempDir
	static File home;

	@BeforeAll
	static void dataDir() {
		// user.home is set before getDataDir is read, the same order openGliProject keeps.
		System.setProperty("user.home", home.getPath());
		new File(AppContext.getDataDir()).mkdirs();
	}

	/** a data file of traces numbered 1..n (word at byte 0), source x = 100 * number (byte 72), 4 float samples each */
	static File writeData(File file, int traces) throws Exception {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		// The binary block therefore starts at file byte 3200, so its byte 21 sits at file offset
		// 3221.
		out.write(new byte[3200]);
		byte[] binary = new byte[400];
		binary[17] = (byte) 0xe8; binary[16] = 3; // 1000 microseconds
		binary[21] = 4; // samples
		binary[25] = 5; // IEEE float
		out.write(binary);
		for (int t = 1; t <= traces; t++) {
			byte[] header = new byte[240];
			// Each trace is a 240-byte header (ByteBuffer writes big-endian) followed by 4 floats
			// of number + s / 10; for example trace 2 gives 2.0, 2.1, 2.2 and 2.3.
			java.nio.ByteBuffer.wrap(header).putInt(0, t).putInt(72, 100 * t);
			out.write(header);
			for (int s = 0; s < 4; s++) out.writeFloat(t + s / 10.0f);
		}
		out.close();
		return file;
	}

	/** once a window of the type shows (a modal dialog the test thread waits on), runs the action on it */
	static <T extends Window> void whenShown(Class<T> type, Consumer<T> action) {
		new Thread(() -> {
			// Polls up to 400 times at 50 ms, about 20 s; the first showing window of the type
			// gets the action on the event thread, and the thread then ends.
			for (int i = 0; i < 400; i++) {
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing()) {
						SwingUtilities.invokeLater(() -> action.accept(type.cast(w)));
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		}).start();
	}

	static void chooseFile(Window dialog, File file) {
		// Expects the dialog's first content component to be the JFileChooser; approveSelection
		// picks the set file and closes the chooser's dialog.
		JFileChooser chooser = (JFileChooser) ((javax.swing.JDialog) dialog).getContentPane().getComponent(0);
		chooser.setSelectedFile(file);
		chooser.approveSelection();
	}

	/** a GLI project of 3 traces opened as the start-up choice does, with user.home at the given folder */
	static ProjectWindow openGliProject(File home) throws Exception {
		System.setProperty("user.home", home.getPath());
		new File(AppContext.getDataDir()).mkdirs();
		File input = writeData(new File(home, "line.sgy"), 3);
		// The answer is scheduled before openGliProject, which waits on the modal chooser.
		whenShown(javax.swing.JDialog.class, dialog -> chooseFile(dialog, input));
		return (ProjectWindow) ProjectLauncher.openGliProject();
	}

	static int firstTraceNumber(File store) throws Exception {
		Branch branch = new Branch();
		branch.open(store.getPath());
		Project project = new Project();
		// Reads all record headers of the store with a fresh Project's header format and returns
		// the trace column of row 0.
		DataTable headers = new DataViewer(branch, project.headerFormat, false).readHeaders();
		return headers.getInt(0, headers.columnIndex("trace"));
	}

	@Test
	void wizardStaysOnAStepWhoseCheckFailsAndCommitsTheOthers() {
		Project project = new Project();
		ChannelStep channels = new ChannelStep(project);
		RangeStep range = new RangeStep("", project);
		ArrayList steps = new ArrayList();
		steps.add(new LabeledComponent(channels, "", ""));
		steps.add(new LabeledComponent(range, "", ""));
		WizardDialog wizard = new WizardDialog(steps, "", 400, 300);
		// First 5 and last 2 fail the channel step's check, so next stays on step 0; with last 9
		// it moves on and commits 5 and 9 to the project.
		channels.firstField.setText("5");
		channels.lastField.setText("2");
		wizard.next();
		assertEquals(0, wizard.current);
		channels.lastField.setText("9");
		wizard.next();
		assertEquals(1, wizard.current);
		assertEquals(5, project.inlineStart);
		assertEquals(9, project.inlineEnd);
		// With the range in use, 3 to 1 makes finish refuse; after last is changed to 4 finish
		// accepts, and the project holds xEnd true and xStart 4.0.
		range.usedBox.setSelected(true);
		range.firstField.setText("3");
		range.lastField.setText("1");
		wizard.finish();
		assertFalse(wizard.accepted);
		range.lastField.setText("4");
		wizard.finish();
		assertTrue(wizard.accepted);
		assertTrue(project.xEnd);
		assertEquals(4.0f, project.xStart);
	}

	@Test
	void projectLoaderRunsTheImportOfTheTraceRangeInReverse() throws Exception {
		File input = writeData(new File(home, "line.sgy"), 5);
		SegyParams params = new SegyParams();
		ArrayList<String> files = new ArrayList<String>();
		files.add(input.getPath());
		params.settings.put(SegyParams.DATA_DIR, AppContext.getDataDir());
		params.settings.put(SegyParams.PROJECT, "reversed");
		params.settings.put(SegyParams.FILES, files);
		// Traces 2 to 4 of the 5 are imported in reverse, so the store must hold 3 records and its
		// first is trace 4.
		params.inlineStart = 2;
		params.inlineEnd = 4;
		params.reverse = true;
		ChildContainer container = new ChildContainer();
		container.addChild(params);
		// The store is opened right after construction, so the loader must have finished the
		// import by then.
		new ProjectLoader(container);
		File store = new File(params.getProjectPath(), "line.sgy");
		Branch branch = new Branch();
		branch.open(store.getPath());
		assertEquals(3, branch.getRecordCount());
		assertEquals(4, firstTraceNumber(store));
	}

	@Test
	void gliChoiceImportsTheChosenFileAndOpensTheProjectWindow() throws Exception {
		File input = writeData(new File(home, "gli.sgy"), 3);
		whenShown(javax.swing.JDialog.class, dialog -> chooseFile(dialog, input));
		JFrame frame = ProjectLauncher.openGliProject();
		assertTrue(frame instanceof ProjectWindow);
		frame.dispose();
		// The stored file keeps the input's name under the data directory's gli_1 folder, and its
		// first trace is 1.
		assertEquals(1, firstTraceNumber(new File(new File(AppContext.getDataDir(), "gli_1"), "gli.sgy")));
		// the project window works on the stored file: its record headers, and its samples as the sort layout
		DataSource source = AppContext2.getInstance().getDataSource();
		assertEquals("gli.sgy", source.getFile().getName());
		assertEquals(3, source.getTable().getRowCount());
		// Length 4 is the sample count per trace that writeData writes.
		assertEquals(4, AppContext2.getInstance().descriptors().get(0).spec.length());
	}

	@Test
	void startOffersTheExperimentalSegyImport() throws Exception {
		ArrayList<WizardDialog> shown = new ArrayList<WizardDialog>();
		// Finds the button by its action command and clicks it before closing the choice dialog.
		whenShown(ImportDialog2.class, dialog -> {
			for (java.awt.Component b : ((javax.swing.JPanel) dialog.getContentPane().getComponent(0)).getComponents())
				if (((javax.swing.JButton) b).getActionCommand().equals("ImportSegyExp")) ((javax.swing.JButton) b).doClick();
			// without that choice the dialog closes as a cancel, which ends the run
			dialog.dispose();
		});
		whenShown(WizardDialog.class, wizard -> {
			shown.add(wizard);
			wizard.dispose();
		});
		// Main.main must return once the wizard is closed, so shown holds that wizard when the
		// check runs.
		Main.main(new String[0]);
		// the experimental wizard: header, samples, selection and results
		assertEquals(4, shown.get(0).steps.size());
	}

	@Test
	void experimentalImportCountsTheRecordsOfTheSelectedFilesInItsResultsStep() throws Exception {
		File input = writeData(new File(home, "scan.sgy"), 3);
		ResultsPanel[] results = { null };
		whenShown(WizardDialog.class, wizard -> {
			// Names the project, passes two steps, gives the selection step the file, moves on and
			// starts the count; cancel in finally closes the wizard even if a step throws, so
			// openSegyImport can return.
			try {
				((HeaderStep) ((LabeledComponent) wizard.steps.get(0)).component).nameField.setText("scanned");
				wizard.next();
				wizard.next();
				ArrayList<String> files = new ArrayList<String>();
				files.add(input.getPath());
				((SelectionValidationPanel) ((LabeledComponent) wizard.steps.get(2)).component).selectionList.setItems(files, false);
				wizard.next();
				results[0] = (ResultsPanel) ((LabeledComponent) wizard.steps.get(wizard.current)).component;
				results[0].startButton.doClick();
			} finally {
				wizard.cancel();
			}
		});
		// A cancelled wizard makes openSegyImport return null.
		assertNull(ProjectLauncher.openSegyImport(true));
		// one row for each distinct value of the records' first header (the trace numbers 1 to 3)
		assertEquals(3, results[0].firstData.getRowCount());
	}

	@Test
	void mergeChoiceJoinsTheRecordsOfThePickedProjectsIntoANewOne() throws Exception {
		// Project a gets 5 traces and b gets 3, so the merge must hold 8 rows, and row 5 is b's
		// first trace, numbered 1.
		int traces = 5;
		for (String name : new String[] { "a", "b" }) {
			File folder = new File(AppContext.getDataDir(), name);
			folder.mkdirs();
			writeData(new File(folder, "line.sgy"), traces);
			traces = 3;
		}
		// b has been used: its table saved as the workspace's save button does
		AppContext2.getInstance().registerProject("b");
		AppContext2.getInstance().getDataSource().getTable().save();
		whenShown(MergeSource.class, merge -> {
			// Both projects are picked by getNextMatch on their names, searching from index 0.
			merge.projectList.setSelectedIndices(new int[] { merge.projectList.getNextMatch("a", 0, null), merge.projectList.getNextMatch("b", 0, null) });
			merge.nameField.setText("merged");
			merge.okButton.doClick();
		});
		JFrame frame = ProjectLauncher.openMergeProject();
		assertTrue(frame instanceof ProjectWindow);
		frame.dispose();
		DataSource source = AppContext2.getInstance().getDataSource();
		// The merged table's file must sit directly in the data directory's merged folder.
		assertEquals(new File(AppContext.getDataDir(), "merged").getPath(), new File(source.getFile().getFile()).getParent());
		assertEquals(8, source.getTable().getRowCount());
		assertEquals(1, source.getTable().getInt(5, source.getTable().columnIndex("trace")));
	}

	@Test
	void importRefusesAnInputWhoseSamplesDifferFromTheFirst() throws Exception {
		File other = writeData(new File(home, "other.sgy"), 2);
		java.io.RandomAccessFile patch = new java.io.RandomAccessFile(other, "rw");
		// 3221 is 3200 + 21, the byte writeData sets to the sample count, so the two inputs differ
		// there and the import of both must end Failed.
		patch.seek(3221);
		patch.write(8); // 8 samples where the first input has 4
		patch.close();
		SegyParams params = new SegyParams();
		ArrayList<String> files = new ArrayList<String>();
		files.add(writeData(new File(home, "first.sgy"), 2).getPath());
		files.add(other.getPath());
		params.settings.put(SegyParams.DATA_DIR, AppContext.getDataDir());
		params.settings.put(SegyParams.PROJECT, "mixed");
		params.settings.put(SegyParams.FILES, files);
		assertEquals(JobState.Failed, JobsTest.run(params));
	}
}
