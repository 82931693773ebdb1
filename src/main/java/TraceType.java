/** Where the trace axis of a trace display takes the trace positions from. */
public enum TraceType {
	UniformSpacing, TraceHeader
}
