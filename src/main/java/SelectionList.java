/*
 * Shows a list of file paths that the user edits with two buttons. The add button opens a
 * multi-select file chooser and appends each chosen absolute path not already listed. The remove
 * button drops the selected entries. Either way the edited copy from getItems replaces the whole
 * model through setItems, which notifies the listeners, and any exception is logged rather than
 * thrown.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A titled list of file paths with buttons to add files (a file chooser) and remove the selected ones. */
public class SelectionList extends JPanel implements ActionListener {
	protected DefaultListModel<String> model = new DefaultListModel<String>();
	protected JList<String> list = new JList<String>(model);
	protected JButton addButton = new JButton("+");
	protected JButton removeButton = new JButton("-");
	protected Preview notifier = new Preview();

	public SelectionList(String title) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(title));
		add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(addButton);
		buttons.add(removeButton);
		add(buttons, BorderLayout.SOUTH);
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
	}

	/** the listeners told when the list changes */
	public Preview getNotifier() {
		return notifier;
	}

	public ArrayList<String> getItems() {
		ArrayList<String> items = new ArrayList<String>();
		// Builds a new list, so callers can edit it without changing what is shown.
		for (int i = 0; i < model.size(); i++) items.add(model.get(i));
		return items;
	}

	/** shows these items; with notify the listeners are told */
	public void setItems(ArrayList<String> items, boolean notify) {
		model.clear();
		for (String item : items) model.addElement(item);
		// Listeners receive this panel as the source and the same list that was passed in.
		if (notify) notifier.notifyListeners(this, items);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			ArrayList<String> items = getItems();
			// Any source other than addButton is treated as the remove button, since only these
			// two buttons are registered.
			if (e.getSource() == addButton) {
				JFileChooser chooser = new JFileChooser();
				FileChooser.setup(chooser);
				chooser.setMultiSelectionEnabled(true);
				// If the chooser is cancelled or closed, the method returns before the list
				// changes or anyone is notified.
				if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
				FileChooser.remember(chooser);
				for (File file : chooser.getSelectedFiles()) {
					// Paths are compared by their absolute form, so choosing a file that is
					// already listed leaves a single entry.
					if (!items.contains(file.getAbsolutePath())) items.add(file.getAbsolutePath());
				}
			} else {
				items.removeAll(list.getSelectedValuesList());
			}
			// The model is rebuilt and listeners are told even when nothing was added or removed.
			setItems(items, true);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
