import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * One line of a FilterPanel, bound to one Filter of a list: its title, an on/off box, its mode,
 * its window size, and apply and remove buttons. commit() writes the line into the filter; a filter
 * switched off gets a window of one sample, which leaves the data as it is.
 */
public class FilterRow {
	protected FilterPanel owner;
	protected Filter filter;
	protected String scope;
	public JLabel label = new JLabel(" ");
	public JCheckBox enabledToggle = new JCheckBox();
	public JComboBox<Mode2> modeSelector = new JComboBox<Mode2>(Mode2.values());
	public JTextField valueField = new JTextField(4);
	public JButton applyButton = new JButton("+");
	public JButton removeButton = new JButton("-");

	public FilterRow(FilterPanel owner) {
		this.owner = owner;
		// The controls stay off until a filter is bound.
		setActive(false);
	}

	/** shows the filter (of the named list) on this line; null leaves the line empty */
	public void bind(String scope, Filter filter) {
		this.scope = scope;
		this.filter = filter;
		// A null filter clears the text but leaves the controls in their current enabled state.
		if (filter == null) {
			label.setText(" ");
			valueField.setText("");
			return;
		}
		label.setText(filter.title);
		modeSelector.setSelectedItem(filter.mode);
		valueField.setText(Integer.toString(filter.windowSize));
		// The box is ticked only for a window above one, the reverse of commit(), which writes 1
		// when the box is clear.
		enabledToggle.setSelected(filter.windowSize > 1);
		setActive(true);
	}

	public void setActive(boolean active) {
		enabledToggle.setEnabled(active);
		modeSelector.setEnabled(active);
		valueField.setEnabled(active);
		applyButton.setEnabled(active);
		removeButton.setEnabled(active);
	}

	/** writes the line's mode and window size into its filter */
	public void commit() {
		// A line with no filter changes nothing.
		if (filter == null) return;
		filter.mode = (Mode2) modeSelector.getSelectedItem();
		// A cleared box always writes a window of 1, whatever the field holds.
		filter.setWindowSize(enabledToggle.isSelected() ? FieldParser.parseInt(valueField, 1, 1, 10000) : 1);
	}
}
