/**
 * Counts how often each key value occurs among data-source rows whose strings[3] value exceeds
 * 0.1, then writes those counts into new Int columns. accepts scans the source once, tallying keys
 * from two optional columns into cells and altCells. writeCells then gives each row of a target
 * table the count for that row's key. The counts from altCells go to the secondary table and those
 * from cells go to the primary table. Failures are logged and recorded in comment and dirty. When
 * stopEarly is set, every loop stops after its first pass.
 */
public class GridCellLoader extends BaseItem {
    public GridCellLoader() { loaded = true; title = strings[2]; hidden = false; maxLength = 512;
        visible = true; if (stopEarly) AppContext2.flowToggle = !AppContext2.flowToggle; }
    
    /**
     * Reads each row's key from the column named table name + strings[1], then stores the matching
     * count in the newly added strings[0] column. updateTable is called once, after every row has
     * been set.
     */
    protected void writeCells(Buffer<Cell> cells, DataTable table)
    { try
    { int j1 = table.columnIndex(table.getName() + strings[1]);
        int i1 = table.addColumn(strings[0], DataType.Int);
        for (int i = 0; i < table.rowCount(); ++i)
        { int k = table.getInt(i, j1); int j = 0;
            // A key with no Cell leaves j at 0. For example, a row keyed 7 with no qualifying
            // source rows for key 7 gets 0.
            if (cells.contains(k)) j = cells.get(k).count;
            table.setInt(i, i1, j); if (stopEarly) break; }
        AppContext2.current().updateTable(table, strings[0]); }
    catch (Exception ex) { ErrorLog.log(ex); }
    }

    /**
     * Nothing in this class clears these maps, so a second accepts call adds to the earlier
     * tallies.
     */
    protected Buffer<Cell> cells = new Buffer<Cell>(); protected Buffer<Cell> altCells = new Buffer<Cell>();
    @Override
    public boolean accepts(ProgressCallback info)
    { try { AppContext2 app = AppContext2.current(); DataTable2 rawTrace = app.getDataSource().getTable();
        // -9999 marks a key column that is absent; the i1 >= 0 and i2 >= 0 tests below then skip
        // counting for it.
        int i1 = -9999; if (rawTrace.hasColumn(strings[6])) i1 = rawTrace.columnIndex(strings[6]);
        int i2 = -9999; if (rawTrace.hasColumn(strings[4])) i2 = rawTrace.columnIndex(strings[4]);
        int j1 = rawTrace.columnIndex(strings[3]);
        info.setMessage(strings[5]);
        // Only rows whose strings[3] value is above 0.1 count. A Cell is created the first time
        // its key appears and is incremented on every qualifying row.
        for (long i = 0; i < rawTrace.rowCount(); ++i) { float v = rawTrace.getFloat(i, j1);
            if (v > 0.1f) { if (i1 >= 0) { int k = rawTrace.getInt(i, i1);
                try { if (!cells.contains(k)) cells.put(new Cell(this, k), k); }
                catch (Exception exx0) { throw exx0; } cells.get(k).increment(); }
                if (i2 >= 0) { int k2 = rawTrace.getInt(i, i2);
                try { if (!altCells.contains(k2)) altCells.put(new Cell(this, k2), k2); }
                catch (Exception exx0) { throw exx0; } altCells.get(k2).increment(); } }
            // Progress is reported every 50000 rows and divided by twice the row count, so the
            // scan tops out near 50%. For example, row 500000 of 1000000 reports 25.
            try { if (i % 50000 == 0) info.setProgress(100.0 * i / (2L * rawTrace.rowCount())); }
            catch (Exception exx0) { throw exx0; }
            if (stopEarly) break; }
        // Both writes run after the whole scan, so each receives final counts.
        this.writeCells(altCells, app.getSecondaryTable());
        this.writeCells(cells, app.getPrimaryTable());
        return true; }
    catch (Exception ex) { ErrorLog.log(ex); comment = ex.getMessage(); dirty = true; return false; }
    }
    
    /**
     * When stopEarly is set, each loop here breaks after one iteration and the constructor flips
     * AppContext2.flowToggle.
     */
    public static boolean stopEarly; private static final String[] strings;
    static {
    String[] s = { "", "", "", "", "", "", "" };
    // each entry is XOR-decoded with a repeating five-character key
    for (int i = 0; i < s.length; ++i)
    { char[] w = s[i].toCharArray(); int b = 0;
        if (w.length > 0) do { char x = w[b]; char j;
            switch (b % 5) { case 0: j = '|'; break;
            case 1: j = '\u001e'; break; case 2: j = '\u005d'; break; case 3: j = '\u0062'; break; default: j = '\u003b'; }
            w[b] = (char)(x ^ j); ++b; }
        while (b < w.length);
        s[i] = new String(w).intern(); }
    strings = s;
    }
}
