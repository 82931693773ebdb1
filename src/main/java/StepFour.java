import javax.swing.JComboBox;

/** Step 4 of the layer-profile wizard: how the times are shifted afterwards (OffsetMode), and the column tied to. */
public class StepFour extends BoxPanel implements Lifecycle {
	protected LayerProfile profile;
	protected JComboBox<String> modeCombo;
	protected ColumnSelector tieSelector = new ColumnSelector();

	public StepFour(LayerProfile profile) {
		super(Orientation.Vertical, 5, null);
		this.profile = profile;
		modeCombo = addComboBox("Shift", null);
		for (OffsetMode mode : OffsetMode.values()) modeCombo.addItem(mode.name());
		tieSelector.setCaption("Tie to");
		addComponent(tieSelector, 5);
		addFiller(10);
	}

	/** shows the settings, with the columns of the project's primary table to tie to */
	public void stop() {
		tieSelector.setItems(profile.getPMap().getPrimaryTable().getColumnNames());
		tieSelector.setSelectedName(profile.TieToCurve);
		modeCombo.setSelectedIndex(profile.OffMode.ordinal());
	}

	/** tying needs a column */
	public boolean isRunning() {
		return OffsetMode.values()[modeCombo.getSelectedIndex()] != OffsetMode.TieToAnother || tieSelector.getSelectedName() != null;
	}

	public void start() {
		profile.OffMode = OffsetMode.values()[modeCombo.getSelectedIndex()];
		if (tieSelector.getSelectedName() != null) profile.TieToCurve = tieSelector.getSelectedName();
	}

	public void reset() {
	}

	public Preview getStatus() {
		return null;
	}
}
