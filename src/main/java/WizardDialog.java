import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal wizard over LabeledComponent steps, shown in order with back, next, finish and cancel.
 * A step that is a Lifecycle is refreshed with stop() when shown, must pass isRunning() before
 * the wizard leaves it forward (else the wizard stays on it), and commits its input with start().
 * Going back calls reset() on the step left. accepted is set on finish.
 */
public class WizardDialog extends JDialog implements ActionListener {
	protected ArrayList steps;
	/**
	 * Stays -1 until a step has been shown; with an empty steps list the constructor's showStep(0)
	 * leaves it so.
	 */
	protected int current = -1;
	public boolean accepted = false;

	protected JLabel titleLabel = new JLabel(" ");
	protected JLabel descriptionLabel = new JLabel(" ");
	protected CardLayout cards = new CardLayout();
	protected JPanel stepPanel = new JPanel(cards);
	protected JButton backButton = new JButton("< Back");
	protected JButton nextButton = new JButton("Next >");
	protected JButton finishButton = new JButton("Finish");
	protected JButton cancelButton = new JButton("Cancel");

	public WizardDialog(ArrayList steps, String title, int width, int height) {
		this.steps = steps;
		// A failure while building is logged, not thrown, so the caller may get a partly built
		// dialog.
		try {
			setTitle(title);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			getContentPane().setLayout(new BorderLayout());

			JPanel header = new JPanel(new BorderLayout());
			header.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
			header.add(titleLabel, BorderLayout.NORTH);
			header.add(descriptionLabel, BorderLayout.SOUTH);
			getContentPane().add(header, BorderLayout.NORTH);

			for (int i = 0; i < steps.size(); i++) {
				// Each card is named by its step index as a string, the same key showStep passes
				// to cards.show. Every element must be a LabeledComponent or the cast throws.
				stepPanel.add(((LabeledComponent) steps.get(i)).component, Integer.toString(i));
			}
			getContentPane().add(stepPanel, BorderLayout.CENTER);

			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton[] all = { backButton, nextButton, finishButton, cancelButton };
			for (JButton button : all) {
				button.addActionListener(this);
				buttons.add(button);
			}
			getContentPane().add(buttons, BorderLayout.SOUTH);

			setSize(width, height);
			setLocationRelativeTo(null);
			showStep(0);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Starts again at the first step and shows the (modal) dialog until it is finished or cancelled. */
	public void showDialog() {
		accepted = false;
		// Showing again restarts at step 0, so that step's Lifecycle gets stop() once more.
		showStep(0);
		// The dialog is modal, so this call returns only after finish or cancel has disposed it.
		setVisible(true);
	}

	protected Lifecycle lifecycle(int index) {
		Object component = ((LabeledComponent) steps.get(index)).component;
		return component instanceof Lifecycle ? (Lifecycle) component : null;
	}

	protected void showStep(int index) {
		// Out-of-range indexes are ignored, which is what keeps next and back from running past
		// either end.
		if (index < 0 || index >= steps.size()) return;
		current = index;
		LabeledComponent step = (LabeledComponent) steps.get(index);
		Lifecycle lifecycle = lifecycle(index);
		// stop() runs on every showing, also when a step is reached again through back.
		if (lifecycle != null) lifecycle.stop();
		titleLabel.setText(step.title);
		descriptionLabel.setText(step.description);
		cards.show(stepPanel, Integer.toString(index));
		// Exactly one of next and finish is enabled: with a single step only finish, with three
		// steps next on 0 and 1, finish on 2.
		backButton.setEnabled(index > 0);
		nextButton.setEnabled(index < steps.size() - 1);
		finishButton.setEnabled(index == steps.size() - 1);
	}

	/** Checks and commits the current step; false (and the wizard stays) when its check fails. */
	protected boolean leaveForward() {
		Lifecycle lifecycle = lifecycle(current);
		if (lifecycle == null) return true;
		// The check comes first; start() commits only input that passed it.
		if (!lifecycle.isRunning()) return false;
		lifecycle.start();
		return true;
	}

	public void next() {
		// The bound is tested before leaveForward, so next never commits the last step; only
		// finish does.
		if (current < steps.size() - 1 && leaveForward()) showStep(current + 1);
	}

	public void back() {
		// Nothing to go back to from step 0 or before any step was shown.
		if (current < 1) return;
		Lifecycle lifecycle = lifecycle(current);
		// reset() goes to the step being left; the step returned to gets stop() from showStep.
		if (lifecycle != null) lifecycle.reset();
		showStep(current - 1);
	}

	public void finish() {
		// Only the current step is checked here; earlier ones were committed as they were left
		// forward.
		if (!leaveForward()) return;
		accepted = true;
		dispose();
	}

	public void cancel() {
		accepted = false;
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// Exceptions from a step's callbacks are logged so the event thread carries on; the
			// wizard stays on the step it had reached.
			if (e.getSource() == backButton) back();
			else if (e.getSource() == nextButton) next();
			else if (e.getSource() == finishButton) finish();
			else if (e.getSource() == cancelButton) cancel();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
