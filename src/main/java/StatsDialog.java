import java.awt.BorderLayout;

import javax.swing.JDialog;

/** The statistics window (MainMenu's stats item): shows the statistics pane; opens itself, not modal. */
public class StatsDialog extends JDialog {
	protected StatsSplitPane pane = new StatsSplitPane();

	public StatsDialog() {
		setTitle(pane.getName());
		getContentPane().add(pane, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(700, 500);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
