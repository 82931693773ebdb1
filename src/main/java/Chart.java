import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list of the project's transects: the TransectProfiles stored in its layer folder, each with its
 * series style. The listener hears of every change of the selection; reload reads the folder again.
 */
public class Chart extends JPanel implements ListSelectionListener, ActionListener {

	/** flag holder: nothing sets it */
	public static int variant;

	/**
	 * series and names run in parallel: list row i shows series i, and reload rebuilds both
	 * together.
	 */
	protected ArrayList<SeriesStyle> series = new ArrayList<SeriesStyle>();
	protected DefaultListModel<String> names = new DefaultListModel<String>();
	protected JList<String> list = new JList<String>(names);
	protected JButton reloadButton = new JButton("Reload");
	protected Preview notifier = new Preview();
	protected int initialIndex;

	/** multiple: several transects can be selected; listener: hears of selection changes; index: the one selected at first */
	public Chart(boolean multiple, SelectionListener listener, int index) {
		super(new BorderLayout());
		initialIndex = index;
		list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(reloadButton, BorderLayout.SOUTH);
		// Added before reload, so the first selection made by reload is already reported.
		notifier.addListener(listener);
		list.addListSelectionListener(this);
		reloadButton.addActionListener(this);
		reload();
	}

	/** reads the transects of the project's layer folder again */
	public void reload() {
		try {
			// If reading fails partway, the list keeps the transects read so far and the error is
			// logged.
			series.clear();
			names.clear();
			LineLayer layer = new LineLayer(AppContext2.getInstance().getLayerDir());
			for (String id : layer.getIds()) {
				SeriesStyle style = new SeriesStyle(this);
				style.series = layer.findById(id);
				series.add(style);
				names.addElement(style.series.getDirectory());
			}
			// Applied on every reload, not only the first; an index out of range leaves nothing
			// selected.
			if (initialIndex >= 0 && initialIndex < names.size())
				list.setSelectedIndex(initialIndex);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** the first selected transect, or null */
	public TransectProfile getSelectedProfile() {
		int index = list.getSelectedIndex();
		// The bounds check covers a selection that outlives a rebuilt series list.
		return index < 0 || index >= series.size() ? null : series.get(index).series;
	}

	public void valueChanged(ListSelectionEvent e) {
		// Waits until a drag ends, so listeners hear once per change.
		if (!e.getValueIsAdjusting())
			notifier.notifyListeners(this, getSelectedProfile());
	}

	public void actionPerformed(ActionEvent e) {
		reload();
	}
}
