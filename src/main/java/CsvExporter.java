/*
 * Exports the current data table to a text file, with a header line of column names followed by
 * one line per row and cells joined by a separator string. accepts is the entry point: it creates
 * the output folder under the application's base path and then calls writeCsv. writeCsv fetches
 * the table from the AppContext2 singleton, writes the file and reports progress through a
 * ProgressCallback. Both methods report failure the same way: they log the exception, copy its
 * message into comment, set dirty and return false instead of throwing.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExporter extends BaseItem {

    /**
     * Marks the item as loaded and visible, takes its title from slot 5 of the string table and
     * sets maxLength to 512.
     */
    public CsvExporter() {
        int clSeed = DataImportTask.flag;
        loaded = true;
        title = CsvExporter.lookupStrings[5];
        hidden = false;
        maxLength = 512;
        if(AppContext2.debugChecks) DataImportTask.flag = clSeed + 1;
    }

    @Override
    protected void onChanged() {
    }

    /**
     * Returns true once every row is written and the writer is closed. Any exception from the
     * table, the path building or the writing is logged, its message is stored in comment, dirty
     * is set, and false is returned.
     */
    protected boolean writeCsv(ProgressCallback callback) {
        int localStep = DataImportTask.flag;
        try {
            callback.appendLog(CsvExporter.lookupStrings[2]);
            AppContext2 appContext = AppContext2.getInstance();
            DataTable2 table = appContext.getDataSource().getTable();

            // The file sits in the subfolder named by slot 1 under the base path. Slot 4 is
            // appended directly to that combined path to form the file name, and accepts creates
            // the subfolder first.
            String path = FileUtil.combine(appContext.getBasePath(), CsvExporter.lookupStrings[1]) + "" + CsvExporter.lookupStrings[4];

            BufferedWriter w = new BufferedWriter(new FileWriter(path));

            // The separator in slot 3 is written before every column except the first, so three
            // columns give name0, sep, name1, sep, name2 with no trailing separator.
            for (int c = 0; c < table.columnCount(); c++) {
                try {
                    if (c >= 1) {
                        w.write(CsvExporter.lookupStrings[3]);
                    }

                    w.write(table.columnName(c));
                } catch (Exception e) { throw e; }

                // Breaks only when DataImportTask.flag was nonzero on entry; while it is zero,
                // every column is written.
                if(localStep != 0) break;
            }

            w.newLine();

            // Each row follows the header's pattern, reading cell text through getText(row,
            // column), and ends with its own line break.
            for (int r = 0; r < table.rowCount(); r++) {
                for (int c = 0; c < table.columnCount(); c++) {
                    try {
                        if (c >= 1) {
                            w.write(CsvExporter.lookupStrings[3]);
                        }
                        w.write(table.getText(r, c));
                    } catch (Exception e) { throw e; }

                    if(localStep != 0) break;
                }
                w.newLine();

                // Progress is reported on rows 0, 1000, 2000 and so on. Dividing by rowCount + 1
                // keeps the value below 100: row 4000 of 5000 gives 400000 / 5001, about 79.98.
                if (r % 1000 == 0)
                    callback.setProgress(100.0 * r / (table.rowCount() + 1L));

                if(localStep != 0) break;
            }
            w.close();
            return true;

        } catch (Exception e) {
            ErrorLog.log(e);
            this.comment = e.getMessage();
            dirty = true;
            return false;
        }
    }

    /**
     * Creates the output folder, then runs the export through writeCsv and returns its result. A
     * failure before the export is reported the same way writeCsv reports its own.
     */
    @Override
    public boolean accepts(ProgressCallback callback) {
        try {
            AppContext2 appContext = AppContext2.getInstance();
            appContext.getDataSource().getTable();

            // Builds the folder path by plain concatenation of the base path and slot 1, whereas
            // writeCsv joins them with FileUtil.combine.
            FileUtil.createFolders(appContext.getBasePath() + "" + CsvExporter.lookupStrings[1]);

            String path = FileUtil.combine(appContext.getBasePath(), CsvExporter.lookupStrings[1]) + "" + CsvExporter.lookupStrings[0];

            if (!writeCsv(callback)) return false;

            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            this.comment = e.getMessage();
            dirty = true;
            return false;
        }
    }
    private static final String[] lookupStrings;

    // Decodes the obfuscated string table
    static {
        String[] parts = new String[6];
        String[] target = parts;
        int index = 0;
        String chunk = "";
        int nextState = -1;
        l1: for (; ; ) {
            int state = nextState;
            char[] chars = chunk.toCharArray();
            int end = chars.length;
            int pos = 0;
            int mode = (end != 1) ? 1 : 0;
            while (true) {
                if (mode == 0) {
                    char[] buf = chars;
                    int at = pos;
                    while (true) {
                        char ch = buf[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 0x49;
                                break;
                            case 1:
                                key = 0x73;
                                break;
                            case 2:
                                key = 0x22;
                                break;
                            case 3:
                                key = 0x43;
                                break;
                            default:
                                key = 0x4c;
                                break;
                        }
                        buf[at] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) break;
                        buf = chars;
                        at = end;
                    }
                    mode = 1;
                    continue;
                }
                if ((end = end) <= pos) break;
                mode = 0;
            }
            String decoded = new String(chars).intern();
            // Each pass stores one string. The initial state -1 fills slot 0, and states 0 to 3
            // fill slots 1 to 4 and pick the next state. State 4 fills slot 5, assigns the array
            // to lookupStrings and leaves the loop.
            switch (state) {
                case 0:
                    target[index] = decoded;
                    target = parts;
                    index = 2;
                    chunk = "";
                    nextState = 1;
                    break;
                case 1:
                    target[index] = decoded;
                    target = parts;
                    index = 3;
                    chunk = "";
                    nextState = 2;
                    break;
                case 2:
                    target[index] = decoded;
                    target = parts;
                    index = 4;
                    chunk = "";
                    nextState = 3;
                    break;
                case 3:
                    target[index] = decoded;
                    target = parts;
                    index = 5;
                    chunk = "";
                    nextState = 4;
                    break;
                case 4:
                    target[index] = decoded;
                    lookupStrings = parts;
                    break l1;
                default:
                    target[index] = decoded;
                    target = parts;
                    index = 1;
                    chunk = "";
                    nextState = 0;
                    break;
            }
        }
    }
}
