import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modal dialog asking for numbers: one labelled field per label given, OK and Cancel.
 * After showDialog returns, confirmed tells whether OK closed it and getValue reads a field
 * (empty or wrong text gives the default, the value is kept within its bounds).
 */
public class ParameterDialog extends JDialog implements ActionListener {
	public boolean confirmed;
	protected JTextField[] fields;
	protected JLabel message = new JLabel("");
	protected JButton okButton = new JButton("OK");
	protected JButton cancelButton = new JButton("Cancel");

	public ParameterDialog(Frame owner, String title, String... labels) {
		super(owner, title, true);
		FormGrid form = new FormGrid(8, null);
		fields = new JTextField[labels.length];
		for (int i = 0; i < labels.length; i++) {
			fields[i] = new JTextField(10);
			form.addRow(i, new JLabel(labels[i]), fields[i]);
		}
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(message, BorderLayout.NORTH);
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** shows the dialog with the message over the fields; returns once it is closed */
	public void showDialog(String text) {
		message.setText(text);
		// Packed before placing, so the centring uses the final size.
		pack();
		setLocationRelativeTo(null);
		// Modal: setVisible blocks until a button or the window frame closes the dialog, so
		// callers can read confirmed and the fields right after showDialog.
		setVisible(true);
	}

	/** the number in the field at index: default when there is none, within [min, max] */
	public double getValue(int index, double defaultValue, double min, double max) {
		// The index must be below the number of labels given.
		return FieldParser.parseDouble(fields[index], defaultValue, min, max);
	}

	public void actionPerformed(ActionEvent e) {
		// Only OK sets confirmed; closing by the window frame skips this method and leaves
		// confirmed unchanged, false on a first showing.
		confirmed = e.getSource() == okButton;
		dispose();
	}
}
