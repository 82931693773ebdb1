/** Where the trace axis of a trace view takes its positions from. */
public enum TraceType {
	/**
	 * The only position source is the trace header values.
	 */
	TraceHeader
}
