import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** The configuration dialog (MainMenu's config item): the model configuration panel with a Close button; modal. */
public class ConfigDialog extends JDialog implements ActionListener {
	protected ConfigurationPanel panel = new ConfigurationPanel();
	protected JButton closeButton = new JButton("Close");

	public ConfigDialog() {
		// Modal, so setVisible in showDialog blocks until the dialog is disposed.
		setModal(true);
		JPanel buttons = new JPanel();
		buttons.add(closeButton);
		closeButton.addActionListener(this);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(800, 700);
	}

	/** shows the dialog; returns once it is closed */
	public void showDialog() {
		// Null centres the dialog on the screen at each show, using the size set in the
		// constructor.
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		// The Close button and the window's close box both dispose the dialog.
		dispose();
	}
}
