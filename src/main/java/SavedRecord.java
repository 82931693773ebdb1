/*
 * Reads and writes a record in a fixed binary layout: a marker 1000, then the threshold, the value
 * count, the enabled flag, a UTF label and each int value. The file constructor sets loaded only
 * when the marker matches and every field reads. The no-argument constructor gives 100 zero values
 * and an empty label. maxValue returns the largest value, and never less than 1.
 */
import java.io.RandomAccessFile;

public class SavedRecord {
    public int[]                values;
    public int                  threshold;
    public boolean              modified, enabled;
    public String               label;
    public boolean              loaded;
    public int                  count;

    public SavedRecord(RandomAccessFile fd) {
        // When StorageFlags.halted is set, the value loops in this class stop after their first
        // element.
        boolean q = StorageFlags.halted;
        modified = false;
        threshold = -9999;
        values = new int[100];
        loaded = true;
        try {
            loaded = false;
            int length;
            // Any other marker, or a failed read, leaves loaded false; in that case label stays
            // null, since this constructor never sets it.
            if(fd.readInt() == 1000) {
                threshold = fd.readInt();
                length = fd.readInt();
                // Resizing to the stored count lets save write the same length back.
                if(length != values.length) values = new int[length];

                enabled = fd.readBoolean();
                label = fd.readUTF();
                for(int ix = 0;ix< values.length;ix++) {
                    values[ix] = fd.readInt();
                    if(q) break;
                }

                loaded = true;
            }
        } catch (Exception e) {
            loaded = false;
        }
    }

    public void                 save(RandomAccessFile fd) {
        boolean q = StorageFlags.halted;
        try {
            int version = 1000;
            fd.writeInt(version);
            if (version == 1000) {
                fd.writeInt(threshold);
                fd.writeInt(values.length);
                fd.writeBoolean(enabled);
                fd.writeUTF(label);
                for (int ix = 0; ix < values.length; ix++) {
                    fd.writeInt(values[ix]);
                    if(q) break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public                      SavedRecord() {
        modified = false;
        threshold = -9999;
        values = new int[100];
        label = "";
        loaded = true;
    }

    public int                  maxValue() {
    	boolean q = StorageFlags.halted;
        int value = 1;
        for(int ix = 0;ix<values.length;ix++) {
            // Starting at 1 means all-zero or all-negative values give 1.
            value = Math.max(value, values[ix]);
            if(q) break;
        }

        return value;
    }

}
