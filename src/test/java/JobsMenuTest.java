import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project window's Jobs menu: each item runs its job on the open project. */
class JobsMenuTest {
	/**
	 * Static, so every test of the class shares the one folder and the project opened in it.
	 */
	@TempDir
	static File home;
	static JFrame frame;

	@BeforeAll
	static void openProject() throws Exception {
		frame = StartAndImportTest.openGliProject(home);
	}

	@AfterAll
	static void close() {
		frame.dispose();
	}

	static JMenuItem item(String name) {
		JMenu jobs = null;
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
			if ("Jobs".equals(frame.getJMenuBar().getMenu(i).getText())) jobs = frame.getJMenuBar().getMenu(i);
		for (int i = 0; i < jobs.getItemCount(); i++)
			if (jobs.getItem(i).getText().equals(name)) return jobs.getItem(i);
		// An unknown name gives null, so the caller's doClick throws.
		return null;
	}

	/** fires the item of a job that reads a file, choosing the file in its chooser */
	static void runWithFile(String name, File file) {
		// Registered before the click: a modal chooser would keep doClick from returning until it
		// closed.
		StartAndImportTest.whenShown(javax.swing.JDialog.class, dialog -> StartAndImportTest.chooseFile(dialog, file));
		item(name).doClick();
	}

	@Test
	void itemRunsItsJobThroughTheProjectManager() throws Exception {
		TaskQueue queue = ProjectManager.getInstance().taskQueue;
		ImportTask task;
		// the queue lets the job end only after the test has seen it
		synchronized (queue) {
			item("CsvExporter").doClick();
			// The newest task is the one the click just queued.
			task = queue.tasks.get(queue.tasks.size() - 1);
		}
		// Waits up to 20 seconds; the last assertion then checks the finished task left the queue.
		task.join(20000);
		CsvExporter job = (CsvExporter) task.processor;
		// it wrote the project's table under the project folder; the file name is hidden, so it hit the folder
		assertTrue(job.dirty);
		assertTrue(job.comment.startsWith(AppContext2.getInstance().getBasePath()));
		assertFalse(queue.tasks.contains(task));
	}

	@Test
	void exportItemWritesTheChosenFile() throws Exception {
		File out = new File(home, "stations.txt");
		runWithFile("ExportTask", out);
		// one line a station of the station table, which nothing in this program fills
		assertTrue(out.isFile());
		assertEquals(0, out.length());
	}

	@Test
	void gridImportItemAddsTheLayerColumnToTheProjectTable() throws Exception {
		File grid = new File(home, "layer.grd");
		Files.write(grid.toPath(), "a,1,2\nb,3\n".getBytes());
		DataTable table = AppContext2.getInstance().getDataSource().getTable();
		int columns = table.columnCount();
		runWithFile("GridFileImportTask", grid);
		assertEquals(columns + 1, table.columnCount());
		// The new column is the last one, at the old column count.
		for (int r = 0; r < table.getRowCount(); r++) assertEquals(-9999.0, table.getDouble(r, columns), 1e-9);
		File saved = new File(AppContext2.getInstance().getBasePath(), "line.sgy.csv");
		assertEquals(4, Files.readAllLines(saved.toPath()).size());
	}
}
