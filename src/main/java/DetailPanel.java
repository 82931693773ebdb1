/**
 * The semblance results of a transect in detail: the values its last run stored for each point along
 * the time axis, drawn as a colour grid (points across, time down).
 */
public class DetailPanel extends ChartPanel2 {

	public DetailPanel(StateHolder state, Settings2 settings, DataSource source) {
		super(state, settings, source);
	}

	@Override
	public void setProfile(TransectProfile profile) {
		try {
			MapSession session = plot.getSession();
			session.clear();
			// A null profile or invalid axis leaves the cleared, empty plot.
			Axis axis = profile == null ? null : profile.getAxis();
			if (axis != null && axis.isValid()) {
				ValueGrid grid = new ValueGrid(axis.values.length, axis.getCount());
				for (int i = 0; i < axis.values.length; i++)
					for (int j = 0; j < axis.getCount(); j++)
						grid.set(i, j, axis.values[i][j]);
				// Time step between samples: start 0, end 2, 5 samples give (2 - 0) / 4 = 0.5.
				grid.setAxis(axis.getStart(), (axis.getEnd() - axis.getStart()) / (axis.getCount() - 1));
				session.addLayer(grid, 0);
			}
			session.setKind(LayerKind.Inverted);
			session.refresh();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
