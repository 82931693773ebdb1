/**
 * Describes one setting: its label and description come from a class-wide string table, and each
 * flag and type starts at a fixed default. The static initializer builds that table once, when the
 * class is first loaded. Because class initialization always finishes before any constructor runs,
 * the table is filled before an instance reads it. Fields other than those set in the constructor
 * keep Java defaults; count stays 0.
 */
public class ConfigEntry 
{
	/**
	 * Class-wide switch shared by every instance; no code here reads or changes it.
	 */
	public static boolean verbose = false;

	public ConfigEntry()
	{
		super();

		// Reads slot 0 of the table; slot 1 supplies the description. The table has exactly two
		// slots.
		label = strings[0];
        
		description = strings[1];
        
		sortOrder = 73;

        // kind and valueType both start as DataType.Int, and every boolean flag starts false.
        kind = (DataType.Int);
		visible = false;
        enabled = (false);

        editable = (false);
        required = (false);

        valueType = (DataType.Int);
        readOnly = (false);

        hidden = false;
	}
    public String label;
    public String description;
    public int sortOrder;
    
    public DataType kind;
    public boolean visible;
    public boolean enabled;
    
    public boolean editable;
    public boolean required;

    /**
     * Left at 0 by the constructor; nothing here assigns it.
     */
    public int count;

    public DataType valueType;

    public boolean readOnly;
    public boolean hidden;
	/**
	 * Filled by the static block below and never reassigned afterwards.
	 */
	private static final String[] strings;

    static {
        // Each pass of the outer loop fills one slot. It XORs the chars of the current text one at
        // a time with a mask picked by position mod 5, then interns the result and stores it. The
        // first pass starts with step -1, which falls into default, so it stores slot 0 and moves
        // to slot 1 with step 0. Case 0 stores slot 1 and publishes the finished array.
        String[] decoded = new String[2];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int mode;
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                // Mode 0 converts a single char. Mode 1 then checks whether the end is reached,
                // and if not, control comes back here, so the two modes alternate until pos
                // reaches limit.
                if (mode == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int mask;
                        // The mask repeats every five positions. For example, pos 0 and pos 5 both
                        // use the first mask, and pos 4 uses the default one.
                        switch (pos % 5) {
                            case 0:
                                mask = 103;
                                break;
                            case 1:
                                mask = 53;
                                break;
                            case 2:
                                mask = 72;
                                break;
                            case 3:
                                mask = 16;
                                break;
                            default:
                                mask = 111;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    mode = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
    }
}
