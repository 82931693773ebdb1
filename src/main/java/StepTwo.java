import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Step 2 of the layer-profile wizard: where the times start (SurfaceMode) with the elevation, depth,
 * layer and thicknesses the modes use.
 */
public class StepTwo extends BoxPanel implements Lifecycle {
	protected LayerProfile profile;
	protected JComboBox<String> modeCombo;
	protected JTextField elevationField, depthField, layerField, maxThicknessField, addThicknessField, maxSurfaceField, minSurfaceField;
	protected JCheckBox useLayerBox = new JCheckBox("Clip the layer surface");

	public StepTwo(LayerProfile profile) {
		super(Orientation.Vertical, 5, null);
		this.profile = profile;
		modeCombo = addComboBox("Start", null);
		for (SurfaceMode mode : SurfaceMode.values()) modeCombo.addItem(mode.Description);
		elevationField = addTextField("Elevation", "", null);
		depthField = addTextField("Depth", "", null);
		layerField = addTextField("Layer", "", null);
		addComponent(useLayerBox, 0);
		maxThicknessField = addTextField("Largest layer thickness", "", null);
		addThicknessField = addTextField("Added thickness", "", null);
		maxSurfaceField = addTextField("Largest surface thickness", "", null);
		minSurfaceField = addTextField("Surface thickness removed", "", null);
		addFiller(10);
	}

	public void stop() {
		modeCombo.setSelectedIndex(profile.SMode_Surface.ordinal());
		elevationField.setText(Double.toString(profile.SZ_Surface));
		depthField.setText(Double.toString(profile.SDepth_Surface));
		layerField.setText(Integer.toString(profile.SLayer_Surface));
		useLayerBox.setSelected(profile.SUseLayer_Surface);
		maxThicknessField.setText(Double.toString(profile.SMaxThickness_Surface));
		addThicknessField.setText(Double.toString(profile.SAddThickness_Surface));
		maxSurfaceField.setText(Double.toString(profile.SMaxThickness_Bdmg));
		minSurfaceField.setText(Double.toString(profile.SMinThickness_Bdmg));
	}

	public boolean isRunning() {
		return true;
	}

	public void start() {
		profile.SMode_Surface = SurfaceMode.values()[modeCombo.getSelectedIndex()];
		profile.SZ_Surface = FieldParser.parseDouble(elevationField, 0.0, -1.0E6, 1.0E6);
		profile.SDepth_Surface = FieldParser.parseDouble(depthField, 0.0, -1.0E6, 1.0E6);
		profile.SLayer_Surface = FieldParser.parseInt(layerField, 0, 0, Math.max(0, profile.getPMap().getLayerCount() - 1));
		profile.SUseLayer_Surface = useLayerBox.isSelected();
		profile.SMaxThickness_Surface = FieldParser.parseDouble(maxThicknessField, 2000.0, 0.0, 1.0E6);
		profile.SAddThickness_Surface = FieldParser.parseDouble(addThicknessField, 0.0, -1.0E6, 1.0E6);
		profile.SMaxThickness_Bdmg = FieldParser.parseDouble(maxSurfaceField, 2000.0, 0.0, 1.0E6);
		profile.SMinThickness_Bdmg = FieldParser.parseDouble(minSurfaceField, 1000.0, -1.0E6, 1.0E6);
	}

	public void reset() {
	}

	public Preview getStatus() {
		return null;
	}
}
