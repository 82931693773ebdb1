import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The editor of a calibration definition set (DebugFlags) for the trace or the pick context: its entries,
 * one a line (the first describes the set, then one per sensor). Every edit goes into the set at once,
 * so the set's listeners can check it.
 */
public class ProjectView extends JPanel implements DocumentListener {
	protected DebugFlags set;
	protected JTextArea text = new JTextArea();
	/**
	 * True while setText runs, so replacing the text is not written back into the set as an edit.
	 */
	protected boolean loading = false;

	public ProjectView(DebugFlags set, ContextSource source) {
		super(new BorderLayout());
		this.set = set;
		setBorder(BorderFactory.createTitledBorder(source.toString()));
		add(new JScrollPane(text), BorderLayout.CENTER);
		text.getDocument().addDocumentListener(this);
		reloadProject();
	}

	/** shows the set's entries again */
	public void reloadProject() {
		loading = true;
		// setText fires remove and insert events; loading keeps them from calling applyChanges.
		text.setText(String.join("\n", set.entries));
		loading = false;
	}

	/** takes the edited lines as the set's entries and tells its listeners */
	public void applyChanges() {
		ArrayList<String> entries = new ArrayList<String>();
		for (String line : text.getText().split("\n"))
			if (line.trim().length() > 0) entries.add(line.trim());
		// Replaces the list rather than changing the old one.
		set.entries = entries;
		set.notifier.notifyListeners(set, null);
	}

	/** lets go of the set */
	public void release() {
		text.getDocument().removeDocumentListener(this);
		// A fresh empty set, so later edits no longer reach the old one.
		set = new DebugFlags();
	}

	public void insertUpdate(DocumentEvent e) {
		if (!loading) applyChanges();
	}

	public void removeUpdate(DocumentEvent e) {
		if (!loading) applyChanges();
	}

	/**
	 * Attribute changes carry no text, so there is nothing to apply.
	 */
	public void changedUpdate(DocumentEvent e) {
	}
}
