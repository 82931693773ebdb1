/** Element type of Bucket.entries (the entries of one spatial index cell). */
public class IndexEntry {
}
