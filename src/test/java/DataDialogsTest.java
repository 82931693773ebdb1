import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data dialogs' jobs on tables the tests make: a sheet column imported by key, a column filled,
 * tables exported to a file, tables joined. Their labels, layout constraints and SQL texts are hidden
 * (empty) strings, so the dialogs are built but not shown, and the tests drive them through their parts.
 */
public class DataDialogsTest {
	@TempDir
	File dir;
	BaseConnection db;
	static volatile int answered;
	static volatile boolean answering = true;

	/**
	 * Answers (OK) the message and confirm boxes the dialogs show, counting them: a box is answered
	 * once it has been showing for a moment, and closed if the answer did not close it.
	 */
	@BeforeAll
	static void answerBoxes() {
		Map<JOptionPane, Integer> seen = new IdentityHashMap<JOptionPane, Integer>();
		Thread t = new Thread(() -> {
			while (answering) {
				try {
					Thread.sleep(50);
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows()) {
							if (!(w instanceof JDialog) || !w.isShowing()) continue;
							for (Component c : ((JDialog) w).getContentPane().getComponents()) {
								if (!(c instanceof JOptionPane)) continue;
								int polls = seen.merge((JOptionPane) c, 1, Integer::sum);
								if (polls == 3) {
									answered++;
									((JOptionPane) c).setValue(JOptionPane.OK_OPTION);
								}
								if (polls > 10) w.setVisible(false);
							}
						}
					});
				} catch (Exception e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@AfterEach
	void close() {
		if (db != null) db.close();
	}

	/** the tests set the app context's tables and database: later tests get a fresh one */
	@AfterAll
	static void stop() {
		answering = false;
		AppContext2.instance = new AppContext2();
	}

	static DataTable table(DataTable t, String name, String[] columns, DataType[] types, double[][] rows) {
		t.setName(name);
		for (int c = 0; c < columns.length; c++) t.addColumn(columns[c], types[c]);
		for (double[] row : rows) {
			int r = t.addRow();
			for (int c = 0; c < row.length; c++) t.setValue(r, c, row[c]);
		}
		return t;
	}

	/** The dialog's sheet query is a hidden string; the test's connection reads the whole sheet in its place. */
	BaseConnection sheets(String url) throws Exception {
		return new BaseConnection(url) {
			public DataTable query(String name, String sql, DefaultStyle style) throws Exception {
				return super.query(name, sql.length() > 0 ? sql : "SELECT * FROM " + name, style);
			}
		};
	}

	ImportDialog importInto(DataTable receivers) throws Exception {
		AppContext2 ctx = AppContext2.getInstance();
		ctx.database = db;
		ctx.secondaryTable = receivers;
		db.insertRow(table(new DataTable(), "sheet", new String[] { "station", "depth" },
			new DataType[] { DataType.Int, DataType.Double }, new double[][] { { 101, 5.5 }, { 103, 7.5 }, { 999, 1 } }), 0);
		ImportDialog d = new ImportDialog(Registry.Geometry, "");
		d.sheetCombo.setSelectedName("SHEET");
		d.yColumnCombo.setSelectedName("STATION");
		d.xColumnCombo.setSelectedName("DEPTH");
		d.valueCombo.setSelectedName("station");
		d.zColumnCombo.setSelectedName("z");
		return d;
	}

	@Test
	void sheetColumnIsImportedByKeyAndSaved() throws Exception {
		db = sheets("jdbc:h2:mem:import");
		DataTable receivers = table(new MemTable(), "receivers", new String[] { "station", "z" },
			new DataType[] { DataType.Int, DataType.Double }, new double[][] { { 101 }, { 102 }, { 103 } });
		db.insertRow(receivers, 0);
		importInto(receivers).okButton.doClick();
		assertEquals(5.5, receivers.getDouble(0, 1));
		assertTrue(receivers.isMissing(1, 1));
		assertEquals(7.5, receivers.getDouble(2, 1));
		DataTable saved = db.query("receivers", "SELECT z FROM receivers", DefaultStyle.DEFAULT);
		assertEquals(7.5, saved.getDouble(2, 0));
	}

	@Test
	void duplicateKeysStopTheImport() throws Exception {
		db = sheets("jdbc:h2:mem:duplicates");
		DataTable receivers = table(new MemTable(), "receivers", new String[] { "station", "z" },
			new DataType[] { DataType.Int, DataType.Double }, new double[][] { { 101 }, { 101 } });
		int before = answered;
		ImportDialog d = importInto(receivers);
		assertFalse(d.applyImport());
		assertEquals(before + 1, answered);
		assertTrue(receivers.isMissing(0, 1));
	}

	/** fills the gain column of the main table (in the file) with 2.5, as the dialog's OK does */
	ColumnValueDialog fillGain(String file) throws Exception {
		DataTable2 data = new DataTable2(new File(dir, file).getPath());
		table(data, "data", new String[] { "shot", "gain" }, new DataType[] { DataType.Int, DataType.Float },
			new double[][] { { 1, 0 }, { 2, 0 }, { 3, 0 } });
		AppContext2.getInstance().dataSource.table = data;
		ColumnValueDialog d = new ColumnValueDialog();
		d.loadColumnValues();
		d.columnSelector.setSelectedName("gain");
		d.valueField.setText("2.5");
		d.okButton.doClick();
		return d;
	}

	@Test
	void columnIsFilledAndSaved() throws Exception {
		ColumnValueDialog d = fillGain("data.csv");
		assertTrue(d.completed);
		for (int r = 0; r < 3; r++) assertEquals(2.5f, AppContext2.getInstance().dataSource.table.getFloat(r, 1));
		assertEquals("2.5", Files.readAllLines(new File(dir, "data.csv").toPath()).get(3).split(",")[1]);
	}

	@Test
	void failedSaveGivesBackTheCursorAndSaysWhy() throws Exception {
		ColumnValueDialog d = fillGain("gone/data.csv");
		assertFalse(d.completed);
		assertEquals(Cursor.DEFAULT_CURSOR, d.getCursor().getType());
		assertTrue(d.statusLabel.getText().contains("data.csv"));
	}

	@Test
	void noColumnChosenFillsNothing() throws Exception {
		AppContext2.getInstance().dataSource.table = new DataTable2(new File(dir, "none.csv").getPath());
		int before = answered;
		ColumnValueDialog d = new ColumnValueDialog();
		d.loadColumnValues();
		d.applyToColumn();
		assertFalse(d.completed);
		assertEquals(before, answered);
	}

	/** The main table's key column is a hidden name (empty); so are the file's separators and prefixes. */
	ExportDialog exportDialog() {
		AppContext2 ctx = AppContext2.getInstance();
		ctx.dataSource.table = (DataTable2) table(new DataTable2(), "main", new String[] { "", "amp" },
			new DataType[] { DataType.Int, DataType.Double }, new double[][] { { 7, 0.5 }, { 8, 1.5 } });
		ctx.primaryTable = table(new MemTable(), "shots", new String[] { "id", "elev" },
			new DataType[] { DataType.Int, DataType.Double }, new double[][] { { 8, 12 }, { 7, 11 } });
		ctx.primaryIndex = new Index();
		ctx.primaryIndex.put(8, 0);
		ctx.primaryIndex.put(7, 1);
		ExportDialog d = new ExportDialog();
		d.primaryNames = new ArrayList<String>(Arrays.asList("id", "elev"));
		d.secondaryNames = new ArrayList<String>();
		d.tertiaryNames = new ArrayList<String>(Arrays.asList("", "amp"));
		d.primaryList.setListData(d.primaryNames.toArray());
		d.tertiaryList.setListData(d.tertiaryNames.toArray());
		d.primaryList.setSelectedIndex(1);
		d.tertiaryList.setSelectedIndex(1);
		return d;
	}

	@Test
	void selectedColumnsAreExportedJoinedByKey() throws Exception {
		File out = new File(dir, "export.txt");
		ExportDialog d = exportDialog();
		d.fileChooser.textField.setText(out.getPath());
		d.exportSelection();
		assertTrue(d.exported);
		assertEquals(List.of("elevamp", "11.00.5", "12.01.5"), Files.readAllLines(out.toPath()));
	}

	@Test
	void noFileChosenExportsNothing() throws Exception {
		ExportDialog d = exportDialog();
		d.fileChooser.textField.setText("");
		d.exportSelection();
		assertFalse(d.exported);
	}

	/** The joined columns' names are hidden (empty): every role falls on the one column named "". */
	@Test
	void tablesAreJoined() {
		DataTable left = table(new MemTable(), "left", new String[] { "" }, new DataType[] { DataType.Int },
			new double[][] { { 5 }, { 7 }, { 5 } });
		DataTable right = table(new MemTable(), "right", new String[] { "" }, new DataType[] { DataType.Int },
			new double[][] { { 5 }, { 9 } });
		Buffer<String> labels = new Buffer<String>();
		TableJoiner joiner = new TableJoiner(left, right, labels);
		assertTrue(joiner.isBuilt());
		assertEquals(1, joiner.getOutputTable().getRowCount());
		assertEquals(List.of(0), joiner.getGroups().get(5).values);
		assertTrue(joiner.getGroups().get(9).values.isEmpty());

		TableJoiner none = new TableJoiner(left, new MemTable(), labels);
		assertFalse(none.isBuilt());
	}
}
