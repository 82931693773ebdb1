import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Step 1 of the layer-profile wizard: the name of the column the times go to, and the velocity smoothing. */
public class StepOne extends BoxPanel implements Lifecycle {
	protected LayerProfile profile;
	protected JTextField nameField;
	protected JComboBox<String> modeCombo;

	public StepOne(LayerProfile profile) {
		super(Orientation.Vertical, 5, null);
		this.profile = profile;
		nameField = addTextField("Profile column", profile.ProfileName, null);
		modeCombo = addComboBox("Velocities", null);
		for (SmoothingMode mode : SmoothingMode.values()) modeCombo.addItem(mode.name());
		addFiller(10);
	}

	/** shows the profile's settings */
	public void stop() {
		nameField.setText(profile.ProfileName);
		modeCombo.setSelectedIndex(profile.SMode.ordinal());
	}

	/** a column needs a name */
	public boolean isRunning() {
		return CsvParser.isValidName(nameField.getText().trim(), false, false);
	}

	public void start() {
		profile.ProfileName = nameField.getText().trim();
		profile.SMode = SmoothingMode.values()[modeCombo.getSelectedIndex()];
	}

	public void reset() {
	}

	public Preview getStatus() {
		return null;
	}
}
