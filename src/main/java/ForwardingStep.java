/**
 * Animator step that hands its update to a SampleGrid: prepare clears the grid's buffers, and
 * apply pushes position, value, radius and weight unless radius is negative.
 */
public class ForwardingStep extends Animator {
	protected SampleGrid backend;

	public ForwardingStep(SampleGrid backend) {
		try {
			this.backend = backend;

		} catch(Exception ex) { ErrorLog.log(ex); }
	}

	@Override
	public void prepare() throws Exception {
		try {
			this.backend.clearBuffers();
		} catch(Exception ex) { ErrorLog.log(ex); throw ex; }
	}

	@Override
	public void apply() throws Exception {
		try {
			if(this.radius < 0) return;

			this.backend.updateNearby(x, y, z, value, radius, (float)weight);
		} catch(Exception ex) { ErrorLog.log(ex); throw ex; }
	}
}
