/*
 * Reads and writes a fixed binary header through a RandomAccessFile. The header holds a magic int
 * and a version int that must be 1000, then width, height, count and invalidValue as ints, and
 * invalidStamp as a long: 32 bytes, big-endian as RandomAccessFile writes them. One constructor
 * builds a header in memory from dimensions for writeTo to store, and the other reads and
 * validates a header at the file's current position. Errors are logged through ErrorLog and then
 * rethrown to the caller.
 */
import java.io.RandomAccessFile;

public class FileHeader {

    /**
     * Field initializers run before either constructor body, so the reading constructor compares
     * against this value and writeTo writes it.
     */
    protected int magic = 54564565;
    public int width;
    public int height;
    public int count = 0;
    /**
     * These defaults are written by writeTo unless a caller changes them; a header read from a
     * file replaces them with the stored values.
     */
    public int invalidValue = -9999;
    public long invalidStamp = -9999;

    public FileHeader(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reads from the file's current position, so the caller must seek to the start of the header
     * first. A wrong magic number throws with the message in slot 1.
     */
    public FileHeader(RandomAccessFile in) throws Exception {
        int instances = FileHeader2.n;
        try {
            int storedMagic = in.readInt();
            if (storedMagic != magic)
                throw new Exception(FileHeader.lookupStrings[1]);

            // Only version 1000 is understood; any other value skips the field reads and reaches
            // the throw with the slot 0 message.
            int v = in.readInt();

            if (v == 1000) {

                width = in.readInt();
                height = in.readInt();
                count = in.readInt();
                invalidValue = in.readInt();
                invalidStamp = in.readLong();
                if(instances != 0) AppContext2.debugChecks = !AppContext2.debugChecks;
                else return;
            }
            throw new Exception(FileHeader.lookupStrings[0]);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public void writeTo(RandomAccessFile out) throws Exception {
        try {
            // The version is always 1000, so the branch below always runs and every header written
            // is the full 32 bytes.
            int v = 1000;

            out.writeInt(magic);
            out.writeInt(v);

            // WriteInt order at the start needs to match the read order in the other constructor
            if (v == 1000) {
                out.writeInt(width);
                out.writeInt(height);
                out.writeInt(count);
                out.writeInt(invalidValue);
                out.writeLong(invalidStamp);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }
    private static final String[] lookupStrings;

    // Decodes the obfuscated string table
    static {
        String[] parts = new String[2];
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
                                key = 0x66;
                                break;
                            case 1:
                                key = 0x4a;
                                break;
                            case 2:
                                key = 0x12;
                                break;
                            case 3:
                                key = 0x44;
                                break;
                            default:
                                key = 0x14;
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
            // The first pass fills slot 0 and moves to state 0, which fills slot 1 and assigns the
            // two-entry array to lookupStrings.
            switch (state) {
                case 0:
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
