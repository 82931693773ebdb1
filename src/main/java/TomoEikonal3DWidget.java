import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The widget of the 3-D eikonal tomography grid: its IsoSurfacePanel shows depth slices, isochrons
 * and iso-value surfaces of the project's grid on a map, and follows the project when it changes.
 */
public class TomoEikonal3DWidget extends JPanel implements SelectionListener, ModelEventListener {

	protected IsoSurfacePanel surfacePanel;

	public TomoEikonal3DWidget() {
		super(new BorderLayout());
		try {
			surfacePanel = new IsoSurfacePanel(this, true);
			add(surfacePanel, BorderLayout.CENTER);
			surfacePanel.refreshLevels();
			AppContext2.getInstance().addListener(this);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** the project's grid may have changed: list its levels again and redraw */
	public void onChange(Object source, Object data) {
		surfacePanel.refreshLevels();
		surfacePanel.applyToMap();
	}

	@Override
	public String getName() {
		return "TomoEikonal3DWidget";
	}

	public String getDescription() {
		return "";
	}

	public String getUnit() {
		return "";
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
