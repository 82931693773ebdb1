/** The state the plugins of one processing run (ProcessingTask) share. */
public class PipelineState {
	/** set once the run has been prepared and started */
	public boolean started;
}
