/** A DataTable that lives only in memory (results, lookups, buffers). */
public class MemTable extends DataTable {
}
