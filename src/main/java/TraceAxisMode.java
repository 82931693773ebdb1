/** How the traces of an exported frame are spaced along the x axis: evenly, or by a trace-header value. */
public enum TraceAxisMode {
	/**
	 * With UniformSpacing, TraceSet places trace i at x = i + 1.
	 */
	UniformSpacing, TraceHeader
}
