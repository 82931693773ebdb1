/** The owner of entries (Entry keeps it as its parent). */
public class EntryTable {
}
