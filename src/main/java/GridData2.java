/*
 * Holds a grid's records (id, label, weight and score) as four parallel arrays indexed by record,
 * together with an origin point. A grid comes from the origin constructor, which only prepares the
 * staging table, or from the file constructor. The file constructor checks a magic number and then
 * reads version 1000 row by row into the table and calls unpackTable, or reads version 1001 in one
 * block straight into the arrays. The arrays hold data only after one of those loads. save writes
 * only the version 1001 layout, so a saved grid reads back through the block branch.
 */
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class GridData2 {
    public double originX;
    public double originY;
    public int capacity;
    public int size;
    public int flags;
    public int[] ids;
    public int[] labels;

    public float[] weights;

    public float[] scores;

    /**
     * Used only for staging. It is dropped to null once its rows are copied into the arrays, or
     * when a version 1001 file is read.
     */
    protected DataTable table;

    protected int keyColumn;
    protected int valueColumn;
    protected int weightColumn;
    protected int scaleColumn;


    final SampleGrid owner;

    public GridData2(SampleGrid owner, double x, double y)
    {
        this.owner = owner;
        this.table = new MemTable();
        this.size = 0;
        try {
            this.table = new MemTable();
            this.originX = x;
            this.originY = y;

            // Only the columns are created; the arrays stay null and size stays 0 until data is
            // loaded.
            keyColumn = table.addColumn(strings[0], DataType.Int);
            valueColumn = table.addColumn(strings[3], DataType.Int);
            weightColumn = table.addColumn(strings[2], DataType.Float);
            scaleColumn = table.addColumn(strings[1], DataType.Float);
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }

    public GridData2(SampleGrid owner, RandomAccessFile raf) throws Exception {
        boolean debugFlag = ControlFlags.debugFlag;
        this.owner = owner;
        this.table = new MemTable();
        this.size = 0;
        try {
            int dwFileId = raf.readInt();
            // The first int must be the magic number that save writes; any other value fails with
            // an exception.
            if (dwFileId != 876332)
                throw new Exception(strings[4]);

            int ver = raf.readInt();
            // The columns are added before the version branch so the version 1000 loop can fill
            // them. The version 1001 branch drops the table without using them.
            keyColumn = table.addColumn(strings[0], DataType.Int);
            valueColumn = table.addColumn(strings[3], DataType.Int);
            weightColumn = table.addColumn(strings[2], DataType.Float);
            scaleColumn = table.addColumn(strings[1], DataType.Float);
            if (ver == 1000) {
                this.originX = raf.readDouble();
                this.originY = raf.readDouble();
                this.size = raf.readInt();
                for (int i = 0; i < size; i++) {
                    int recId = table.addRow();
                    table.setInt(recId, keyColumn, raf.readInt());
                    table.setInt(recId, valueColumn, raf.readInt());
                    table.setValue(recId, weightColumn, raf.readFloat());
                    table.setValue(recId, scaleColumn, raf.readFloat());
                    if (debugFlag)
                        break;
                }
                unpackTable();
            }
            else if (ver == 1001) {
                // Setting the table to null turns any later unpackTable call into a no-op, since
                // the arrays are filled directly below.
                table = null;
                this.originX = raf.readDouble();
                this.originY = raf.readDouble();
                this.size = raf.readInt();
                // The count is checked against the bytes left in the file before any array is
                // sized from it.
                checkRecordCount(raf, size, 16);

                ids = new int[size];
                labels = new int[size];
                weights = new float[size];
                scores = new float[size];
                // Each record is two ints and two floats, 16 bytes; for 3 records the block is 48
                // bytes and the whole file is 28 + 48 = 76 bytes.
                int packSize = size * 16;//(4+4+4+4)
                ByteBuffer buf = BufferFactory.allocate(0, packSize);

                raf.read(buf.array(), 0, packSize);

                for (int i = 0; i < size; i++) {
                    ids[i] = buf.getInt();
                    labels[i] = buf.getInt();
                    weights[i] = buf.getFloat();
                    scores[i] = buf.getFloat();
                    if (debugFlag)
                        break;
                }
            }
            else
                throw new Exception(strings[5]);
            if (debugFlag)
                throw new Exception(strings[5]);
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
            // After logging, the same exception is rethrown, so the caller still sees the failure.
            throw ex;
        }
        if (AppContext2.debugToggle)
            ControlFlags.debugFlag = !debugFlag;
    }

    private static void checkRecordCount(RandomAccessFile raf, int count, int recordSize) throws IOException {
        long remaining = raf.length() - raf.getFilePointer();
        // The long cast keeps the product from overflowing: 200,000,000 records times 16 is 3.2
        // billion, past the int range, and would otherwise wrap to a negative number.
        if (count < 0 || (long) count * recordSize > remaining)
            throw new IOException("Invalid record count: " + count);
    }

    public void unpackTable() {
        boolean debugFlag = ControlFlags.debugFlag;
        try
        {
            // Returns early when there is no table, so a second call after a successful unpack
            // does nothing.
            if (table == null)
                return;
            size = table.getRowCount();
            if (size < 0)
                return;
            ids = new int[size];
            labels = new int[size];
            weights = new float[size];
            scores = new float[size];
            for (int i = 0; i < size; i++) {
                ids[i] = table.getInt(i, keyColumn);
                labels[i] = table.getInt(i, valueColumn);
                weights[i] = table.getFloat(i, weightColumn);
                scores[i] = table.getFloat(i, scaleColumn);
                if (debugFlag)
                    break;
            }
            // Done only after every row is copied; if a read fails, the exception is reported and
            // the table is kept.
            table = null;
        }
        catch (Exception ex)
        {
            ErrorLog.report(ex);
        }
    }

    public void save(RandomAccessFile raf) {
        boolean debugFlag = ControlFlags.debugFlag;
        try
        {
            // An empty grid writes no bytes at all, not even the header, so reading such a file
            // back fails on the first readInt.
            if (size < 1)
                return;
            int dwId = 876332;
            int ver = 1001;
            raf.writeInt(dwId);
            raf.writeInt(ver);
            if (ver == 1001) {
                raf.writeDouble(originX);
                raf.writeDouble(originY);
                int packSize = size * 16;//(4+4+4+4)
                ByteBuffer buf = BufferFactory.allocate(0, packSize);

                // The order origin X, origin Y, count, records matches what the version 1001
                // branch of the file constructor reads.
                raf.writeInt(size);
                for (int i = 0; i < size; i++) {
                    buf.putInt(ids[i]);
                    buf.putInt(labels[i]);
                    buf.putFloat(weights[i]);
                    buf.putFloat(scores[i]);
                    if (debugFlag)
                        break;
                }
                // Writes the whole backing array whatever the buffer's position, after the puts
                // above have filled it.
                raf.write(buf.array(), 0, packSize);
            }
        }
        catch (Exception ex)
        {
            // Write errors are reported, not thrown, so the caller cannot tell a failed save from
            // a good one.
            ErrorLog.report(ex);
        }
    }

    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "", "" };
        String[] strs = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strs[i] = decode(encoded[i]);
        }
        strings = strs;
    }

    // Reverses the XOR encoding of the string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
