import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The project's report: a text the jobs write into (its writer is the panel itself), a titled
 * section at a time. flush() shows what was written, in a window of its own while the panel is
 * not on screen.
 */
public class ReportPanel extends JPanel {
	protected JTextArea text = new JTextArea(25, 70);
	protected JFrame frame;

	public ReportPanel() {
		super(new BorderLayout());
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
	}

	public ReportPanel getWriter() {
		return this;
	}

	/** starts a section of the report under the title */
	public void title(String title) {
		// A blank line separates sections; the first title of an empty report gets none.
		if (text.getDocument().getLength() > 0) text.append("\n");
		text.append(title + "\n");
	}

	public void println(String line) {
		text.append(line + "\n");
	}

	/** shows the report */
	public void flush() {
		try {
			// Already on screen, in its frame or elsewhere, so no window is made or shown.
			if (isShowing()) return;
			// The frame is built once and reused; later flushes only make it visible again.
			if (frame == null) {
				frame = new JFrame();
				frame.getContentPane().add(this);
				frame.pack();
				frame.setLocationRelativeTo(null);
			}
			frame.setVisible(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
