import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The delay-time pick layers of the levels of a model, one ProfileLayer per level, each shown on a
 * map of its own. setLevelCount shows the maps of the first levels only; setLayersVisible shows or
 * hides the picks on all of them.
 */
public class LayerCollection extends JPanel {

	public ArrayList<ProfileLayer> profileLayers = new ArrayList<ProfileLayer>();
	public ArrayList<PlotPanel> plots = new ArrayList<PlotPanel>();
	protected boolean layersVisible = true;

	public LayerCollection(int count) {
		super(new GridLayout(0, 1));
		for (int i = 0; i < count; i++) {
			// profileLayers and plots are kept parallel by index; showLayers() pairs them by
			// position.
			profileLayers.add(new ProfileLayer());
			PlotPanel plot = new PlotPanel(true);
			plots.add(plot);
			add(plot);
		}
		showLayers();
	}

	public void setLevelCount(int count) {
		for (int i = 0; i < plots.size(); i++)
			plots.get(i).setVisible(i < count);
		revalidate();
		repaint();
	}

	public void setLayersVisible(boolean visible) {
		layersVisible = visible;
		showLayers();
	}

	protected void showLayers() {
		for (int i = 0; i < plots.size(); i++) {
			MapSession session = plots.get(i).getSession();
			// Cleared first, so repeated calls never add a layer twice.
			session.clear();
			if (layersVisible)
				session.addLayer(profileLayers.get(i), ProfileLayer.DEFAULT);
			// The kind is set even when the picks are hidden.
			session.setKind(LayerKind.Basemap);
			session.refresh();
		}
	}
}
