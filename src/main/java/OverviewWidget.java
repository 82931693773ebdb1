import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

/**
 * The map of the project's positions (MainMenu's overview item): the source (sx, sy) and receiver
 * (gx, gy) positions of the data source's records and the project's transects.
 */
public class OverviewWidget extends JPanel implements SelectionListener {
	protected PlotPanel map = new PlotPanel(true);

	public OverviewWidget() {
		super(new BorderLayout());
		add(map, BorderLayout.CENTER);
		// Registered before the first refresh, so every later change the context reports redraws
		// the map.
		AppContext2.getInstance().addListener(this);
		refresh();
	}

	/** draws the positions as they are now */
	public void refresh() {
		try {
			AppContext2 context = AppContext2.getInstance();
			MapSession session = map.getSession();
			// Clears before adding, so each change from the context replaces the three layers
			// instead of stacking new copies on top of the old ones.
			session.clear();
			session.addLayer(positions(context.getDataSource().getTable(), "sx", "sy", Color.RED), 1);
			session.addLayer(positions(context.getDataSource().getTable(), "gx", "gy", Color.BLUE), 2);
			session.addLayer(new LineLayer(context.getLayerDir()), 3);
			session.setKind(LayerKind.Basemap);
			session.refresh();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected static OverlayLayer2 positions(DataTable table, String x, String y, Color color) {
		OverlayLayer2 layer = new OverlayLayer2();
		layer.setSource(table);
		layer.setFirstColumn(x);
		layer.setSecondColumn(y);
		layer.color = color;
		return layer;
	}

	public void onChange(Object source, Object data) {
		refresh();
	}
}
