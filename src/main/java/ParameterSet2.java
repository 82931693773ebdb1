/**
 * Collects integer parameters from a DataSet's schema into twelve scalar fields and four
 * per-channel arrays of ten slots. readParams fills eleven scalars through readIntOrDefault, which
 * gives -9999 for a group and key pair the schema lacks. threshold is simply reset to -9999. The
 * channel arrays are reset to -9999 and then filled for channels 1 up to the configured channel
 * count or 9, whichever is smaller, so slot 0 always stays -9999. Any exception during the read is
 * logged and leaves the fields as far as they were filled.
 */
public class ParameterSet2
{
    public int width;
    public int height;
    public int depth;
    public int offset;
    public int scale;
    public int gain;
    public int count;
    public int limit;
    public int radius;
    public int period;
    public int mode;
    public int threshold;
    public int[] levelsA;
    public int[] levelsB;
    public int[] levelsC;
    public int[] levelsD;
    private static final String[] strings;
    
    /**
     * Each level array has ten slots, which caps the channels readParams can store at nine.
     */
    public ParameterSet2() {
        final int flag = ParamFlags.flag;
        this.levelsA = new int[10];
        this.levelsB = new int[10];
        this.levelsC = new int[10];
        this.levelsD = new int[10];
        if (flag != 0) {
            App.flag = !App.flag;
        }
    }
    
    public void readParams(final DataSet dataSet) throws Exception {
        final int flag = ParamFlags.flag;
        try {
            // threshold is not read from the schema; each call resets it to the missing marker.
            this.threshold = -9999;
            final RowSet rowSet = dataSet.getSchema();
            this.mode = this.readIntOrDefault(rowSet, strings[0], strings[3]);
            this.width = this.readIntOrDefault(rowSet, strings[7], strings[5]);
            this.height = this.readIntOrDefault(rowSet, strings[7], strings[1]);
            this.depth = this.readIntOrDefault(rowSet, strings[7], strings[8]);
            this.offset = this.readIntOrDefault(rowSet, strings[7], strings[4]);
            this.scale = this.readIntOrDefault(rowSet, strings[7], strings[6]);
            this.gain = this.readIntOrDefault(rowSet, strings[10], strings[5]);
            this.count = this.readIntOrDefault(rowSet, strings[10], strings[1]);
            this.limit = this.readIntOrDefault(rowSet, strings[10], strings[8]);
            this.radius = this.readIntOrDefault(rowSet, strings[0], strings[9]);
            this.period = this.readIntOrDefault(rowSet, strings[0], strings[2]);
            App.getInstance();
            // The configured channel count bounds the per-channel loop below.
            int channelCount = App.getConfig().getChannels().size();
            for (int i = 0; i < this.levelsB.length; ++i) {
                this.levelsA[i] = (-9999);
                this.levelsB[i] = (-9999);
                this.levelsC[i] = (-9999);
                this.levelsD[i] = (-9999);
                if (flag != 0) {
                    break;
                }
            }
            int n = 1;
            // Channel n is read only while n is within the configured count and below the array
            // length, e.g. 12 channels fill slots 1 to 9, and 3 channels fill slots 1 to 3.
            while (n <= channelCount && n < this.levelsA.length) {
                // Low and high keys for each channel come from DefaultStyle; arrays A and B use
                // the same group as width, while C and D use the same group as gain.
                this.levelsA[n] = (this.readIntOrDefault(rowSet, strings[7], DefaultStyle.lowKey(n)));
                this.levelsB[n] = (this.readIntOrDefault(rowSet, strings[7], DefaultStyle.highKey(n)));
                this.levelsC[n] = (this.readIntOrDefault(rowSet, strings[10], DefaultStyle.lowKey(n)));
                this.levelsD[n] = (this.readIntOrDefault(rowSet, strings[10], DefaultStyle.highKey(n)));
                ++n;
                if (flag != 0) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public int readIntOrDefault(final RowSet set, final String s, final String s2) {
        try {
            // A missing pair yields -9999; if contains or getInt throws, the error is logged and 0
            // is returned instead.
            if (!set.contains(s, s2)) {
                return -9999;
            }
            return set.getInt(s, s2);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return 0;
        }
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 24;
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
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }
}
