/*
 * Works with three files whose paths come from one base path: a store read through Branch, an
 * index file of FileHeader records, and a data file of 4-byte integers. The constructor reads the
 * index only when all three files exist and the store opens as valid. It keys each header in
 * entryMap by the header's width and height fields, then sets loaded. populate looks up the header
 * for a key pair and reads that header's run of records from the store into a DataSet. It then
 * adds an Int column filled from the matching run of integers in the data file.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class IndexedDataFile
{
    protected String basePath;
    protected String storePath;
    protected String indexPath;
    protected String dataPath;
    protected boolean loaded;
    protected Branch store;
    /**
     * Scratch array of record positions, reused across populate calls and grown when a header
     * needs more slots than it holds.
     */
    protected int[] indexBuffer;
    protected Buffer<FileHeader> entryMap;
    protected ArrayList<FileHeader> entries;
    private static final String[] strings;
    
    public boolean isLoaded() {
        return this.loaded;
    }
    
    public IndexedDataFile(final String basePath) {
        final int flag = FileHeader2.n;
        this.basePath = "";
        this.storePath = "";
        this.indexPath = "";
        this.dataPath = "";
        this.loaded = false;
        this.store = new Branch();
        this.indexBuffer = new int[200];
        this.entryMap = new Buffer<FileHeader>();
        this.entries = new ArrayList<FileHeader>();
        try {
            this.basePath = basePath;
            // Each path is the base path plus a fixed suffix; the constructor returns early,
            // leaving loaded false, if any of the three files is missing.
            this.storePath = this.basePath + "" + strings[5];
            this.indexPath = this.basePath + "" + strings[3];
            this.dataPath = this.basePath + "" + strings[4];
            if (!FileUtil.exists(this.storePath)) {
                return;
            }
            if (!FileUtil.exists(this.indexPath)) {
                return;
            }
            if (!FileUtil.exists(this.dataPath)) {
                return;
            }
            this.store.open(this.storePath);
            if (!this.store.isValid()) {
                return;
            }
            final RandomAccessFile randomAccessFile = new RandomAccessFile(this.indexPath, strings[2]);
            // The index file must start with the int 1000, followed by an entry count and then
            // that many FileHeader records read in sequence; any other first value leaves the
            // object unloaded.
            if (randomAccessFile.readInt() == 1000) {
                for (int count = randomAccessFile.readInt(), i = 0; i < count; ++i) {
                    this.entries.add(new FileHeader(randomAccessFile));
                    if (flag != 0) {
                        break;
                    }
                }
                if (flag == 0) {
                    randomAccessFile.close();
                    final Iterator<FileHeader> iterator = this.entries.iterator();
                    while (iterator.hasNext()) {
                        final FileHeader fileHeader = iterator.next();
                        // Headers are keyed by width and height, so hasEntry and populate must
                        // look entries up with that same pair.
                        this.entryMap.put(fileHeader, fileHeader.width, fileHeader.height);
                        if (flag != 0) {
                            break;
                        }
                    }
                    // loaded is set only after the whole index has been read and mapped.
                    this.loaded = true;
                    return;
                }
            }
            randomAccessFile.close();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public void populate(final DataSet dataSet, final int n, final int n2) {
        final int flag = FileHeader2.n;
        try {
            if (!this.hasEntry(n, n2)) {
                return;
            }
            final FileHeader fileHeader = this.entryMap.get(n, n2);
            try {
                if (this.indexBuffer.length < fileHeader.count) {
                    // Grows the buffer with 100 spare slots, e.g. a count of 250 gives a 350-slot
                    // array, so small increases later need no new allocation.
                    this.indexBuffer = new int[fileHeader.count + 100];
                }
            }
            catch (Exception ex) {
                throw ex;
            }
            for (int i = 0; i < fileHeader.count; ++i) {
                // The header's invalidValue field serves as the first record position and the
                // positions are consecutive, e.g. invalidValue 40 and count 3 give 40, 41, 42.
                this.indexBuffer[i] = i + fileHeader.invalidValue;
                if (flag != 0) {
                    break;
                }
            }
            this.store.read(dataSet, this.indexBuffer, fileHeader.count, false, true);
            final ByteBuffer buffer = BufferFactory.allocate(0, 1000 + 4 * fileHeader.count);
            final RandomAccessFile randomAccessFile = new RandomAccessFile(this.dataPath, strings[2]);
            // The data file holds one 4-byte int per record position, so the run for this header
            // starts at byte invalidValue * 4.
            randomAccessFile.seek(fileHeader.invalidValue * 4);
            randomAccessFile.read(buffer.array(), 0, 4 * fileHeader.count);
            randomAccessFile.close();
            final int column = dataSet.getSchema().addColumn(strings[1], strings[0], DataType.Int);
            int n3 = 0;
            while (true) {
                // Copies a value for every record the DataSet holds after the store read, taking
                // the int at byte n3 * 4 of the buffer into the new column.
                if (n3 >= dataSet.size()) {
                    return;
                }
                dataSet.getRecord(n3).getValues().setInt(column, buffer.getInt(n3 * 4));
                ++n3;
                if (flag != 0) {
                    break;
                }
            }
        }
        catch (Exception ex2) {
            ErrorLog.log(ex2);
        }
    }
    
    public boolean hasEntry(final int n, final int n2) {
        try {
            // Any lookup failure is logged and reported as absent, so populate returns without
            // touching the DataSet.
            return this.entryMap.contains(n, n2);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 19;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }
}
