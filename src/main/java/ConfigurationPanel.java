import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The model configuration widget: the basemap chooser (BasemapPanel) over the model grid of the last
 * full-waveform run, showing its current choice. Also a flag holder.
 */
public class ConfigurationPanel extends JPanel {
	public static boolean singlePass;

	protected BasemapPanel basemap = new BasemapPanel(this, true);

	public ConfigurationPanel() {
		super(new BorderLayout());
		add(basemap, BorderLayout.CENTER);
		// refreshValues runs with suppressEvents set; applySelection is called only afterwards,
		// once the values are in.
		basemap.suppressEvents = true;
		basemap.refreshValues();
		basemap.suppressEvents = false;
		basemap.applySelection();
	}
}
