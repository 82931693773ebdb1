import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Runs the jobs of a ChildContainer: a Document2 worker runs each enabled child while a modal
 * window shows its progress (ProgressDialog, refreshed by a timer). When the worker is done the
 * window closes if every enabled job ended Done; otherwise it stays on ProgressDialog's finished
 * state until its close box is used. Then the container's listeners are told. The constructor
 * returns when all that is over.
 */
public class ProjectLoader {
	protected Document2 worker;
	protected ProgressDialog panel;

	public ProjectLoader(ChildContainer container) {
		this(container, "");
	}

	public ProjectLoader(ChildContainer container, String name) {
		try {
			worker = new Document2(container);
			panel = new ProgressDialog(worker);
			final JDialog dialog = new JDialog((java.awt.Frame) null, name, true);
			// The close box does nothing while jobs run; it closes the window only after the
			// worker ends with a job not Done.
			dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dialog.getContentPane().add(panel);
			dialog.setSize(700, 400);
			dialog.setLocationRelativeTo(null);
			final Timer timer = new Timer(250, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					panel.updateStatus();
					// Runs on the event thread every 250 ms and stops itself once the worker has
					// ended.
					if (!worker.isAlive()) {
						((Timer) e.getSource()).stop();
						boolean allDone = true;
						for (int i = 0; i < container.count(); i++)
							if (container.getChild(i).loaded && container.getChild(i).status != JobState.Done) allDone = false;
						if (allDone) dialog.dispose();
						else dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					}
				}
			});
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent e) {
					// Starting here, not before setVisible, keeps the worker from running before
					// the window shows.
					worker.start();
					timer.start();
				}
			});
			// Modal: this call blocks until the dialog is disposed, so listeners are told only
			// afterwards.
			dialog.setVisible(true);
			container.notifyListeners();
		} catch (Exception e) {
			// Errors are logged and the constructor still returns normally.
			ErrorLog.log(e);
		}
	}
}
