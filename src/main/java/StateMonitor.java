/** Tells which gather the host shows (ExportPanel runs on shots) and notifies when it changes. */
public interface StateMonitor {
	DebugFlags4 getState();

	Preview getChangeSupport();
}
