import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The submenu MainMenu adds to its menu: it opens the widgets and the data dialogs no other menu
 * item opens, each item named by its class. Widgets open by class name through the script host;
 * the dialogs that work on a table of the project get the primary table; RunSetupDialog has an item
 * per model type it sets up.
 */
public class MenuExtension extends JMenu implements ActionListener {
	protected static final String[] WIDGETS = { "KrigingTestWidget", "LwrsWidget", "JavaSeisViewerWidget",
			"TomoEikonal3DWidget", "TwoDStackedDatabaseWidget", "DiffPanel", "SpatialInterpolationPanel",
			"ColumnPickerPanel", "ExportPanel" };
	/**
	 * Entries starting with RunSetupDialog carry a ModelType name after a single space.
	 */
	protected static final String[] DIALOGS = { "ImportDialog", "ColumnValueDialog", "MissingValueDialog",
			"ChartSettingsDialog", "SettingsDialog", "VelocityLoader", "ConfirmDialog", "RunSetupDialog Layered",
			"RunSetupDialog Eikonal3D", "RunSetupDialog FWI3D" };

	public MenuExtension(JMenu parent) {
		super("More");
		for (String name : WIDGETS)
			addItem(name);
		addSeparator();
		for (String name : DIALOGS)
			addItem(name);
		// The submenu attaches itself to the parent only after all its items are added.
		parent.add(this);
	}

	protected void addItem(String name) {
		JMenuItem item = new JMenuItem(name);
		item.setActionCommand(name);
		item.addActionListener(this);
		add(item);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			String name = e.getActionCommand();
			// The primary table is looked up before any branch. If that fails, no item opens and
			// the error is only logged.
			String table = AppContext2.getInstance().getPrimaryTable().getName();
			// "RunSetupDialog " is 15 characters, so substring(15) leaves the ModelType name,
			// which valueOf must match exactly. A name with no branch of its own is opened as a
			// widget by the script host.
			if (name.equals("ImportDialog")) new ImportDialog(Registry.Geometry, table);
			else if (name.equals("ColumnValueDialog")) new ColumnValueDialog().open();
			else if (name.equals("MissingValueDialog")) new MissingValueDialog(table).display();
			else if (name.equals("ChartSettingsDialog")) new ChartSettingsDialog(table).refreshAndShow();
			else if (name.equals("SettingsDialog")) new SettingsDialog();
			else if (name.equals("VelocityLoader")) VelocityLoader.exportAll();
			else if (name.equals("ConfirmDialog")) new ConfirmDialog().showWithList();
			else if (name.startsWith("RunSetupDialog")) new RunSetupDialog(ModelType.valueOf(name.substring(15)), AcquisitionType.Linear).showDialog();
			else AppContext.getInstance().getScriptHost().openWidget(name, name, name, true);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
