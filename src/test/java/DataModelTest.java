/*
 * Checks the data model from in-memory tables to stored files: typed cells and name lookup, deep
 * DataSet copies, Branch and the app context reading records from a generated data file, and the
 * primary index after a reload. writeDataFile writes into the test's temporary folder, so each
 * caller gets a fresh file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DataModelTest {
	@TempDir
	Path dir;

	/** a stored data file: 4 IEEE-float samples a record, each record's shot at byte 8, cdp at 20, source x at 72 (scalar -10 at 70) */
	File writeDataFile(int[] shots, int[] cdps) throws Exception {
		File f = dir.resolve("line.sgy").toFile();
		// A 3600-byte file header precedes the records, so record i starts at byte 3600 + 256 * i.
		ByteBuffer head = ByteBuffer.allocate(3600);
		head.putShort(3216, (short) 2000);
		head.putShort(3220, (short) 4);
		head.putShort(3224, (short) 5);
		RandomAccessFile out = new RandomAccessFile(f, "rw");
		out.write(head.array());
		for (int i = 0; i < shots.length; i++) {
			// Each record is 240 header bytes plus four 4-byte floats, 256 bytes in all, the
			// length getRecordLength must report.
			ByteBuffer rec = ByteBuffer.allocate(240 + 16);
			rec.putInt(8, shots[i]);
			rec.putInt(20, cdps[i]);
			rec.putShort(70, (short) -10);
			// With the -10 scalar this source x reads back as 12345 / 10 = 1234.5.
			rec.putInt(72, 12345);
			// Record i's samples are 10i to 10i + 3, so record 0 holds 0, 1, 2 and 3.
			for (int s = 0; s < 4; s++) rec.putFloat(240 + 4 * s, i * 10 + s);
			out.write(rec.array());
		}
		out.close();
		return f;
	}

	@Test
	public void tableKeepsTypedValuesAndFindsColumnsByName() {
		MemTable table = new MemTable();
		int depth = table.addColumn("Depth", DataType.Float);
		int label = table.addColumn("Label", DataType.Text);
		int row = table.addRow();
		table.setValue(row, depth, "12.5");
		table.setValue(row, label, 7);
		int empty = table.addRow();

		// Lookup ignores case: "depth" finds the column added as "Depth", and an unknown name
		// gives -1.
		assertEquals(depth, table.columnIndex("depth"));
		assertEquals(-1, table.columnIndex("missing"));
		// Values are converted to the column's type when set: the text "12.5" is stored as a Float
		// and the int 7 as the text "7".
		assertEquals(Float.valueOf(12.5f), table.get(row, depth));
		assertEquals("7", table.getText(row, label));
		// A row never set reads as missing, and as NaN through getDouble.
		assertTrue(table.isMissing(empty, depth));
		assertTrue(Double.isNaN(table.getDouble(empty, depth)));
	}

	@Test
	public void dataSetRecordsKeepHeaderAndSamplesAndCopiesAreDeep() {
		DataSet set = new DataSet();
		int cdp = set.getSchema().addColumn("header", "cdp", DataType.Int);
		Record record = set.addRecord();
		record.getHeader().setInt(cdp, 101);
		record.getSpectrum().setValues(new float[] { 1, 2, 3 }, 3);

		DataSet copy = new DataSet();
		set.copyTo(copy);
		// Changing the copy's header value and shifting its spectrum must leave the source record
		// untouched, which shows the copy is deep.
		copy.get(0).getValues().setInt(cdp, 5);
		copy.get(0).getSpectrum().shift(1);

		assertEquals(1, set.size());
		assertEquals(101, set.get(0).getValues().getInt(cdp));
		float[] samples = new float[3];
		set.get(0).getSpectrum().copyTo(samples);
		assertArrayEquals(new float[] { 1, 2, 3 }, samples);
		assertEquals(5, copy.get(0).getValues().getInt(cdp));
	}

	@Test
	public void branchReadsTheRecordsOfAStoredFile() throws Exception {
		Branch branch = new Branch();
		branch.open(writeDataFile(new int[] { 7, 7, 8 }, new int[] { 100, 101, 102 }).getPath());
		assertTrue(branch.isValid());
		assertEquals(3, branch.getRecordCount());
		assertEquals(256, branch.getRecordLength());

		DataSet set = new DataSet();
		// Index 9 lies past the three records and is dropped, so only records 2 and 0 arrive, in
		// that order.
		branch.read(set, new int[] { 2, 0, 9 }, 3, true, true);
		int cdp = set.getSchema().indexOf("header", "cdp");
		int sx = set.getSchema().indexOf("header", "sx");
		assertEquals(2, set.size());
		assertEquals(102, set.get(0).getValues().getInt(cdp));
		assertEquals(1234.5, set.get(0).getValues().getDouble(sx), 1e-9);
		float[] samples = new float[4];
		set.get(1).getSpectrum().copyTo(samples);
		assertArrayEquals(new float[] { 0, 1, 2, 3 }, samples);
		assertEquals(2.0f, set.get(1).getSpectrum().getStep(), 1e-6f);
	}

	@Test
	public void branchRejectsAFileWithoutADataHeader() throws Exception {
		File f = dir.resolve("short.txt").toFile();
		java.nio.file.Files.write(f.toPath(), "not data".getBytes());
		Branch branch = new Branch();
		branch.open(f.getPath());
		assertFalse(branch.isValid());
		assertEquals(0, branch.getRecordCount());
	}

	@Test
	public void contextReadsTheRecordsOfAShotFromTheDataSource() throws Exception {
		AppContext2 context = AppContext2.getInstance();
		context.getDataSource().open(writeDataFile(new int[] { 7, 8, 7 }, new int[] { 100, 101, 102 }).getPath());
		DataSet set = new DataSet();
		// Shot 7 is on records 0 and 2, so their cdps 100 and 102 come back in file order, and the
		// set's location becomes the shot number.
		context.readShot(set, 7, true);
		int cdp = set.getSchema().indexOf("header", "cdp");
		assertEquals(2, set.size());
		assertEquals(100, set.get(0).getValues().getInt(cdp));
		assertEquals(102, set.get(1).getValues().getInt(cdp));
		assertEquals(7, set.getLocation());
	}

	@Test
	public void indexFindsRowsByKeyAfterTheTablesReload() {
		AppContext2 context = AppContext2.getInstance();
		DataTable table = context.createPrimaryTable();
		table.addColumn("shot", DataType.Int);
		for (int key : new int[] { 10, 20, 30 }) table.setValue(table.addRow(), 0, key);
		// After the reload the index maps keys 10, 20 and 30 to rows 0, 1 and 2, while the absent
		// key 25 gives -1.
		context.reloadTables();
		Index index = context.getPrimaryIndex();
		assertEquals(1, index.get(20));
		assertEquals(-1, index.get(25));
		assertFalse(index.contains(25));
	}
}
