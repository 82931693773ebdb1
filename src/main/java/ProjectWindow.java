import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The project window, titled with the current project's name: a menu bar and a tabbed
 * workspace. Its first tab is the project workspace (a WorkspaceTab, made by class name);
 * the next holds the Desktop where the script host shows widgets in internal frames, and
 * comes to the front when a widget opens; the last is the results browser (ResultTabbedPane, its
 * settings kept in the project folder), closable. A closable tab gets a close button (TabHeaderPanel).
 */
public class ProjectWindow extends JFrame {
	public boolean readOnly;
	protected JMenuBar menuBar = new JMenuBar();
	protected JTabbedPane tabs = new JTabbedPane();
	protected Desktop desktop = new Desktop();
	protected ScriptHost scriptHost;

	public ProjectWindow(boolean readOnly) {
		this.readOnly = readOnly;
		try {
			setTitle(AppContext2.getInstance().getProjectName());
			// Closing this window exits the application.
			setDefaultCloseOperation(EXIT_ON_CLOSE);
			setJMenuBar(menuBar);
			// The menus are built on the bar; their objects are not kept.
			new MainMenu(menuBar);
			new MainMenu2(menuBar);
			new MainMenu3(menuBar);
			new ToolsMenu2(menuBar);
			menuBar.add(new WindowMenu(desktop));
			menuBar.add(new PluginRegistry().createMenu("Processing"));
			menuBar.add(ProjectManager.getInstance().createMenu("Jobs"));
			// If the class cannot be made, addTab logs it and the window is built without that
			// tab.
			addTab("ProjectWorkspace");
			final JScrollPane desktopPane = new JScrollPane(desktop);
			tabs.addTab("Desktop", desktopPane);
			tabs.addTab("Results", new ResultTabbedPane(FileUtil.combine(AppContext2.getInstance().getBasePath(), "results.properties")));
			// The Results tab was just added last, so the close button goes on it.
			tabs.setTabComponentAt(tabs.getTabCount() - 1, new TabHeaderPanel(tabs));
			// Any component added to the desktop, such as a widget's frame, brings the Desktop tab
			// to the front.
			desktop.addContainerListener(new ContainerAdapter() {
				@Override
				public void componentAdded(ContainerEvent e) {
					tabs.setSelectedComponent(desktopPane);
				}
			});
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(tabs, BorderLayout.CENTER);
			// Comes after the desktop is in place, so the script host can show widgets in it.
			scriptHost = AppContext.getInstance().getScriptHost();
			scriptHost.setDesktop(desktop);
			setSize(1200, 850);
			setLocationRelativeTo(null);
			// Shown last, after size and position are set; any earlier exception is logged and
			// leaves the window partly built.
			setVisible(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** adds the workspace tab of the named class (made with its no-argument constructor) */
	protected void addTab(String className) {
		try {
			// The class needs a no-argument constructor and must be both a WorkspaceTab and a
			// Component; otherwise it is logged and no tab is added.
			WorkspaceTab tab = (WorkspaceTab) Class.forName(className).getDeclaredConstructor().newInstance();
			tabs.addTab(tab.getTitle(), null, (Component) tab, tab.getSubtitle());
			// The tab just added is the last one.
			if (tab.isClosable()) tabs.setTabComponentAt(tabs.getTabCount() - 1, new TabHeaderPanel(tabs));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
