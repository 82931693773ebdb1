/** An entry of a group (EntryGroup holds a list of them). */
public class GroupEntry {
}
