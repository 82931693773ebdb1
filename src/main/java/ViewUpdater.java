/** Shows the traces an ExportPanel run plots (the host window's view). */
public interface ViewUpdater {
	/**
	 * The implementer decides how to show the given TraceSet.
	 */
	void setTraces(TraceSet traces);
}
