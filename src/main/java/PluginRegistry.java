import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * The processing modules the program offers: one instance of each BasePlugin module. Its menu
 * lists them by title; the module a user picks goes to the handler (ItemHandler.onItem), by default
 * the registry itself, which opens the module's settings with a Run button. Run starts a
 * ProcessingTask job: a data source module alone, any other module after the current source (the
 * source picked last, at first ScanTask, which reads the project's loaded data).
 */
public class PluginRegistry implements ItemHandler {
	/** the modules' classes, by name */
	public static final String[] MODULES = { "AlignmentPlugin", "AlignmentTool", "FileScanTask", "FittingPanel",
			"GainSettingsPage", "GammaControl", "Graph", "OptionsPanel", "ParameterPanel", "ParameterPanel2",
			"ParameterPlugin", "ParameterizedScanTask", "PeakEventPanel", "ScanTask", "SettingsPanel2", "SmoothingPanel",
			"SpectrogramModule", "TextWriterModule", "ThresholdSettingsPanel", "TrackAlignTool", "WaveformSettingsPanel" };

	protected ArrayList<BasePlugin> plugins = new ArrayList<BasePlugin>();
	protected ItemHandler handler = this;
	protected BasePlugin source;

	public PluginRegistry() {
		for (String type : MODULES) {
			try {
				// Names without package. A module that fails to load is logged and left out, so
				// indexes count only the loaded ones.
				BasePlugin plugin = (BasePlugin) Class.forName(type).getDeclaredConstructor().newInstance();
				plugins.add(plugin);
				// ScanTask is the source until a data source module is run.
				if (type.equals("ScanTask"))
					source = plugin;
			} catch (Throwable e) {
				ErrorLog.log(e);
			}
		}
	}

	public int size() {
		return plugins.size();
	}

	public BasePlugin get(int index) {
		return plugins.get(index);
	}

	public void setHandler(ItemHandler handler) {
		this.handler = handler;
	}

	/** a menu with one item per module; picking one hands the module to the handler */
	public JMenu createMenu(String title) {
		JMenu menu = new JMenu(title);
		for (final BasePlugin plugin : plugins) {
			JMenuItem item = new JMenuItem(plugin.getTitle());
			// Reads handler at click time, so a setHandler call made after createMenu still
			// applies.
			item.addActionListener(e -> handler.onItem(plugin));
			menu.add(item);
		}
		return menu;
	}

	/** the job that runs the module: alone when it is a data source, else after the current source */
	public ProcessingTask createTask(BasePlugin plugin) {
		ProcessingTask task = new ProcessingTask();
		task.pipeline = new DataSource();
		// A data source module (isConfigured) runs alone; any other gets the current source before
		// it, or runs alone when there is none.
		if (!plugin.isConfigured() && source != null)
			task.pipeline.add(source);
		task.pipeline.add(plugin);
		task.loaded = true;
		return task;
	}

	/** runs the module's job with the progress window */
	public void run(BasePlugin plugin) {
		// Running a data source makes it the source for the modules run later.
		if (plugin.isConfigured())
			source = plugin;
		ChildContainer jobs = new ChildContainer();
		jobs.addChild(createTask(plugin));
		new ProjectLoader(jobs, plugin.getTitle());
	}

	/** opens the module's settings (when it has them) with Run and Close buttons */
	public void onItem(final BasePlugin plugin) {
		try {
			// Not modal, so several settings dialogs can be open at once.
			final JDialog dialog = new JDialog((java.awt.Frame) null, plugin.getTitle(), false);
			// createPanel is asked for only when the module isReady; otherwise the dialog shows
			// only the buttons.
			JComponent panel = plugin.isReady() ? plugin.createPanel() : null;
			if (panel != null)
				dialog.getContentPane().add(panel, BorderLayout.CENTER);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton run = new JButton("Run");
			JButton close = new JButton("Close");
			run.addActionListener(e -> {
				// Settings are saved before the job is made, so it runs with what the panel shows;
				// Close saves too.
				plugin.saveSettings();
				run(plugin);
			});
			close.addActionListener(e -> {
				plugin.saveSettings();
				dialog.dispose();
			});
			buttons.add(run);
			buttons.add(close);
			dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
