import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

/** A second window of the project: a desktop of its own with its window menu; opens itself. */
public class SecondaryFrame extends JFrame {
	protected Desktop desktop = new Desktop();

	public SecondaryFrame() {
		// The title is taken once, here, from the project name at creation.
		super(AppContext2.getInstance().getProjectName());
		JMenuBar bar = new JMenuBar();
		bar.add(new WindowMenu(desktop));
		setJMenuBar(bar);
		getContentPane().add(new JScrollPane(desktop), BorderLayout.CENTER);
		// Registered with AppContext before the frame is sized and shown.
		AppContext.getInstance().addWindow(this);
		setSize(1000, 700);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
