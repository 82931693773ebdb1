import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A chart of a transect's picked velocities: the velocity field interpolated between the points
 * that have picks (points across, time down) with the picks drawn over it.
 */
public class ChartPanel2 extends JPanel {

	protected StateHolder state;
	protected Settings2 settings;
	protected DataSource source;
	protected PlotPanel plot = new PlotPanel(true);

	public ChartPanel2(StateHolder state, Settings2 settings, DataSource source) {
		super(new BorderLayout());
		this.state = state;
		this.settings = settings;
		this.source = source;
		add(plot, BorderLayout.CENTER);
	}

	public void setProfile(TransectProfile profile) {
		try {
			MapSession session = plot.getSession();
			// Cleared first, so a null profile or one without picks shows an empty chart.
			session.clear();
			// The grid is built only when the axis is valid and at least one point has picks.
			if (profile != null && profile.getAxis().isValid() && profile.getInterpolation().countNonEmpty() > 0) {
				// Index 0 for the field and 1 for the picks, so the picks lie over the field.
				session.addLayer(profile.buildGrid(), 0);
				session.addLayer(profile.getInterpolation(), 1);
			}
			// Set even when empty, so time runs down in either case.
			session.setKind(LayerKind.Inverted);
			session.refresh();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
