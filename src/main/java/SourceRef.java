/** Reference to the source a ColumnInfo or Descriptor describes. */
public class SourceRef {
}
