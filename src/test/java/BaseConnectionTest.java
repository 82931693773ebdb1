/*
 * Each test opens its own in-memory H2 database under a distinct URL, so no table reaches another
 * test, and closes it afterwards. Together the tests write, read, alter and drop tables and
 * columns, save a column through the app context, and make a failing append and a missing table
 * throw.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** BaseConnection's SQL against a real (embedded H2) database, opened with the test's own URL. */
public class BaseConnectionTest {
	BaseConnection db;

	@AfterEach
	void close() {
		if (db != null) db.close();
	}

	@Test
	void tableIsWrittenReadAndGetsAColumn() throws Exception {
		db = new BaseConnection("jdbc:h2:mem:geometry");
		DataTable t = new DataTable();
		t.setName("stations");
		int id = t.addColumn("id", DataType.Int);
		int x = t.addColumn("x", DataType.Double);
		for (int r = 0; r < 3; r++) {
			t.addRow();
			t.setInt(r, id, 10 + r);
			t.setDouble(r, x, 1.5 * r);
		}
		// Writing to a table the database lacks creates it with the DataTable's name and columns,
		// as hasTable and countRows then confirm.
		db.insertRow(t, 0);
		assertTrue(db.hasTable("stations"));
		assertEquals(3, db.countRows("stations"));

		DataTable read = db.query("stations", "SELECT * FROM stations", DefaultStyle.DEFAULT);
		assertEquals(DataType.Int, read.getColumnType(read.columnIndex("id")));
		// Row 2 holds x = 1.5 * 2 = 3.0.
		assertEquals(3.0, read.getDouble(2, read.columnIndex("x")));

		int z = read.addColumn("z", DataType.Double);
		for (int r = 0; r < 3; r++) read.setDouble(r, z, 100 + r);
		// The null in row 1 must come back as a missing cell, not as zero.
		read.setValue(1, z, null);
		db.saveColumn(read, "z");
		// The 3 picks the third row, whose id is 10 + 2 = 12, as the select by id then shows.
		db.setNumericCell("stations", "z", 3, 7.0);
		DataTable again = db.selectRow("stations", "id", 12);
		assertEquals(7.0, again.getDouble(0, again.columnIndex("z")));
		again = db.query("stations", "SELECT * FROM stations", DefaultStyle.DEFAULT);
		assertEquals(100.0, again.getDouble(0, again.columnIndex("z")));
		assertTrue(again.isMissing(1, again.columnIndex("z")));

		db.dropColumn("stations", "z");
		assertFalse(db.hasColumn("stations", "z"));
		// With the column gone, combining the table's column names with its own gives just its own
		// names.
		assertEquals(db.getColumnNames("stations"), db.getCombinedColumnNames("stations", "stations"));
	}

	@Test
	void programsConnectionSavesTheColumnAJobFilled() throws Exception {
		db = new DbConnector("jdbc:h2:mem:project");
		AppContext2 context = AppContext2.getInstance();
		// Creating a DbConnector makes it the app context's database.
		assertSame(db, context.getDatabase());
		DataTable t = new DataTable();
		t.setName("points");
		t.setInt(t.addRow(), t.addColumn("id", DataType.Int), 1);
		db.insertRow(t, 0);
		DataTable read = db.query("points", "SELECT * FROM points", DefaultStyle.DEFAULT);
		read.setDouble(0, read.addColumn("velocity", DataType.Double), 1800.0);
		// updateTable writes the new column through that database and leaves the table's name as
		// it was.
		context.updateTable(read, "velocity");
		assertEquals("points", read.getName());
		DataTable again = db.query("points", "SELECT * FROM points", DefaultStyle.DEFAULT);
		assertEquals(1800.0, again.getDouble(0, again.columnIndex("velocity")));
	}

	@Test
	void appendThatFailsPartwayLeavesNoRow() throws Exception {
		db = new BaseConnection("jdbc:h2:mem:append");
		DataTable t = new DataTable();
		t.setName("stations");
		t.setInt(t.addRow(), t.addColumn("id", DataType.Int), 10);
		db.insertRow(t, 0);
		DataTable more = new DataTable();
		more.setName("stations");
		int id = more.addColumn("id", DataType.Text);
		more.setValue(more.addRow(), id, "11");
		more.setValue(more.addRow(), id, "twelve");
		// The text "twelve" cannot go into the Int id column; the count staying at 1 shows that
		// "11" was not kept either.
		assertThrows(Exception.class, () -> db.insertRow(more, 0));
		assertEquals(1, db.countRows("stations"));
	}

	@Test
	void missingTableIsAnError() throws Exception {
		db = new BaseConnection("jdbc:h2:mem:empty");
		assertFalse(db.hasTable("stations"));
		assertThrows(Exception.class, () -> db.query("stations", "SELECT * FROM stations", DefaultStyle.DEFAULT));
	}
}
