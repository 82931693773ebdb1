/** Where a header value sits (0-based word number) and its type; SettingsPanel edits one. */
public class ValueFormat {
	/**
	 * 0-based word index, so the first word is 0; the type defaults to Int.
	 */
	public int number;
	public DataType type = DataType.Int;
}
