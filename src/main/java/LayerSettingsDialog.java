import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/** Editing one layer of a project: its name and its kind, taken on OK. */
public class LayerSettingsDialog {
	protected Layer layer;
	protected JTextField nameField = new JTextField(20);
	protected JComboBox<ElementType> typeCombo = new JComboBox<ElementType>(ElementType.values());
	protected FormGrid form = new FormGrid(5, null);

	public LayerSettingsDialog(Layer layer) {
		this.layer = layer;
		nameField.setText(layer.getName());
		typeCombo.setSelectedItem(layer.getType());
		form.addRow(0, new JLabel("Name"), nameField);
		form.addRow(1, new JLabel("Kind"), typeCombo);
	}

	/** shows the (modal) dialog; true when the changes were taken */
	public boolean open() {
		// Cancel leaves the layer untouched.
		if (JOptionPane.showConfirmDialog(null, form, layer.getName(), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return false;
		// The type is set without notifying. The setName() below notifies once for both changes.
		layer.type = (ElementType) typeCombo.getSelectedItem();
		// The name is trimmed, and an empty name is accepted.
		layer.setName(nameField.getText().trim());
		return true;
	}
}
