/*
 * Copies a CSV file into a table file under the app base path. The source path is built from a
 * folder under the base path, a site value read through ConfigReader, and a suffix. Header
 * suffixes pick each column's type, with Float as the default, and define the columns of an
 * in-memory table. Data rows are added to that table as text and flushed to a TableWriter in
 * batches. Everything after the first header line is read runs between beginReload and endReload,
 * and a TraceTableReloaded event is posted on success. A nonzero Flags2.flowMode stops each loop
 * after its first pass.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class TraceTableLoader extends BaseItem
{
    public TraceTableLoader() { loaded = true;
        title = strings[0]; 
        hidden = false; 
        maxLength = 512; }
    
    @Override
    protected void onChanged() { }
    @Override
    public boolean accepts(ProgressCallback info)
    { int stop = Flags2.flowMode; AppContext2 reloading = null;
    try
    { String site = ConfigReader.getString(strings[5], strings[11]);
        AppContext2 app = AppContext2.current();
        String folder = FileUtil.combine(app.getBasePath(), strings[10]);
        String path = folder + "" + site + strings[1];
        // A missing file sets comment and returns false before any reload state changes.
        if (!FileUtil.exists(path)) {
            comment = strings[3];
            return false;
        }
        info.setMessage(strings[12]);
        BufferedReader reader = new BufferedReader(new FileReader(path));
        String line = reader.readLine();
        // An empty file shows an error dialog and returns false without touching reload state.
        if (line == null)
        { reader.close(); JOptionPane.showMessageDialog(null, strings[7], strings[9], JOptionPane.ERROR_MESSAGE); 
            return false; }
        String tempname = app.getBasePath() + "" + strings[2];
        app.beginReload(); reloading = app;
        // The file at tempname is deleted after beginReload. The writer target file2 is built from
        // the same base path and strings[2], but through FileUtil.combine.
        FileUtil.delete(tempname);
        String file2 = FileUtil.combine(app.getBasePath(), strings[2]);
        DataTable table = new MemTable();
        table.setName(strings[11]);
        ArrayList<String> temp = CsvParser.split(line, ',');
        DataType[] hints = new DataType[temp.size()];
        int k = 0;
        for (String s : temp) {
            DataType t = DataType.Float;
            String name = s;
            // Each suffix is taken to be two characters, since substring drops exactly the last
            // two. The checks run in order, so a later match overrides an earlier one. A header
            // with no known suffix keeps its full name as a Float column.
            if (s.endsWith(strings[4])) { t = DataType.Double; name = s.substring(0, s.length() - 2); }
            if (s.endsWith(strings[14])) { t = DataType.Float; name = s.substring(0, s.length() - 2); }
            if (s.endsWith(strings[13])) { t = DataType.Int; name = s.substring(0, s.length() - 2); }
            table.addColumn(name, t); hints[k++] = t;
            if (stop != 0) break;
        }
        TableWriter iss = new TableWriter(file2, strings[11], table, 8);
        line = reader.readLine();
        int count = 0;
        while (line != null)
        { ArrayList<String> items = CsvParser.split(line, ',');
            int i = table.addRow();
            for (int j = 0; j < items.size(); ++j)
            { String s = items.get(j);
                // Empty or null fields are stored as strings[6] rather than left unset.
                if (s != null && !s.isEmpty()) table.setValue(i, j, s); else table.setValue(i, j, strings[6]);
            if (stop != 0) break;
            }
            // The next line is read before the flush check so that the while condition sees it.
            line = reader.readLine();
            // Flushing at 1000 rows and clearing keeps the memory table small. For example, 2500
            // data rows are written as 1000, 1000, then 500 after the loop.
            try { if (table.rowCount() >= 1000) { iss.write(table); table.clear(false); } }
            catch (Exception exx0) { throw exx0; }
            // A status message with the running row count is shown every 10000 rows.
            try { ++count; if (count % 10000 == 0) info.setMessage(strings[8] + Integer.toString(count)); }
            catch (Exception exx0) { throw exx0; }
            if (stop != 0) break;
        }
        try { if (table.rowCount() >= 1) { iss.write(table); table.clear(false); } }
        catch (Exception exx0) { throw exx0; }
        // The writer is closed before endReload and before the event, so listeners see the
        // finished file.
        iss.close((Logger) null);
        reader.close();
        app.endReload();
        EventBus.post(EventType.TraceTableReloaded, null, null);
        return true;
    }
    catch (Exception ex) { ErrorLog.log(ex); comment = ex.getMessage(); dirty = true; if (reloading != null) reloading.endReload(); return false; }
    }
    
    /**
     * Text constants for messages, paths and suffixes; the static block below fills them during
     * class initialization.
     */
    private static final String[] strings;
    static {
    String[] s = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    // each entry is XOR-decoded with a repeating five-character key
    for (int i = 0; i < s.length; ++i)
    { char[] w = s[i].toCharArray(); int b = 0;
        if (w.length > 0) do { char x = w[b]; char j;
            switch (b % 5) { case 0: j = '\u0063'; break;
            case 1: j = '\u0056'; break; case 2: j = '\u0010'; break; case 3: j = '\u0066'; break; default: j = '\u004f'; }
            w[b] = (char)(x ^ j); ++b; }
        while (b < w.length);
        s[i] = new String(w).intern(); }
    strings = s;
    }
}
