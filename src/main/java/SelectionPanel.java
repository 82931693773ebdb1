import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A chooser of one named selection among a list; its listeners (getSelection) hear of each new
 * choice.
 */
public class SelectionPanel extends JPanel {
	protected JComboBox<String> combo = new JComboBox<String>();
	protected Preview selection = new Preview();

	public SelectionPanel() {
		super(new BorderLayout());
		add(combo, BorderLayout.CENTER);
		// Listeners get the combo's chosen item as data, and may also be told while setItems
		// changes the items.
		combo.addActionListener(e -> selection.notifyListeners(this, combo.getSelectedItem()));
	}

	/** the notifier of changes of the choice */
	public Preview getSelection() {
		return selection;
	}

	public void setItems(List<String> items) {
		combo.removeAllItems();
		for (String item : items)
			combo.addItem(item);
	}

	public String getSelectedItem() {
		// Null when the combo holds no items.
		return (String) combo.getSelectedItem();
	}
}
