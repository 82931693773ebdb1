import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A drop-down list of names (tables, columns, files) with an optional caption. A selection
 * made by the user is reported to the listeners of getNotifier() with the selected name.
 */
public class ColumnSelector extends JPanel implements ItemListener {

	protected JLabel caption = new JLabel();
	protected JComboBox<String> combo = new JComboBox<String>();
	protected Preview notifier = new Preview();
	/**
	 * Set while setItems rebuilds the list, so the selection events fired by removeAllItems and
	 * addItem reach no listener.
	 */
	protected boolean updating = false;

	public ColumnSelector() {
		super(new BorderLayout(5, 0));
		caption.setVisible(false);
		add(caption, BorderLayout.WEST);
		add(combo, BorderLayout.CENTER);
		combo.addItemListener(this);
	}

	public Preview getNotifier() {
		return notifier;
	}

	public void setCaption(String text) {
		caption.setText(text);
		caption.setVisible(text != null && text.length() > 0);
	}

	/** Replaces the names; the selected name stays selected when it is still there. */
	public void setItems(ArrayList<String> items) {
		// Read before removeAllItems, which clears the selection.
		String selected = getSelectedName();
		updating = true;
		try {
			combo.removeAllItems();
			for (String item : items)
				combo.addItem(item);
			// When the old name is gone, the combo keeps whatever selection addItem left it with.
			if (selected != null && items.contains(selected))
				combo.setSelectedItem(selected);
		} finally {
			updating = false;
		}
	}

	/** The selected name, or null when the list is empty. */
	public String getSelectedName() {
		return (String) combo.getSelectedItem();
	}

	public void setSelectedName(String name) {
		combo.setSelectedItem(name);
	}

	public int getItemCount() {
		return combo.getItemCount();
	}

	public void setEditable(boolean editable) {
		combo.setEditable(editable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		combo.setEnabled(enabled);
		caption.setEnabled(enabled);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED is passed on, since a change also fires DESELECTED for the old item;
		// setSelectedName does notify listeners.
		if (!updating && e.getStateChange() == ItemEvent.SELECTED)
			notifier.notifyListeners(this, e.getItem());
	}
}
