/*
 * Modal dialog that lets the user pick one of three Mode values and stores it on the shared
 * AppContext2 profile. showDialog preselects the profile's current mode and then blocks while the
 * dialog is visible. OK writes the chosen mode back and sets confirmed, while Cancel or closing
 * the window leaves the profile untouched and confirmed false.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ChoiceDialog extends JDialog implements ActionListener,
		SelectionListener {
	protected AppContext2 profile;
	protected ChartView choiceBox;
	protected JButton okButton = new JButton(strings[1]);
	protected JButton cancelButton = new JButton(strings[2]);

	/**
	 * Read by the caller after showDialog returns; it is true only when the dialog was closed with
	 * OK.
	 */
	public boolean confirmed = false;

	public ChoiceDialog() {
		try {
			this.profile = AppContext2.getInstance();

			getContentPane().setLayout(new BorderLayout());

			BoxPanel outerPanel = new BoxPanel(Orientation.Vertical, 3, null);

			// Choices are listed in Mode.values() order, and the selected button index is what
			// gets converted to and from a Mode.
			this.choiceBox = new ChartView(Orientation.Vertical, strings[3],
					Mode.values()[0].Description, Mode.values()[1].Description,
					Mode.values()[2].Description);
			outerPanel.addComponent(this.choiceBox, 0);

			BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
			buttonPanel.addComponent(this.okButton, 0);
			buttonPanel.addComponent(this.cancelButton, 0);
			buttonPanel.addFiller(10);

			this.okButton.addActionListener(this);
			this.cancelButton.addActionListener(this);

			getContentPane().add(outerPanel, strings[4]);
			getContentPane().add(buttonPanel, strings[5]);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// 1 is HIDE_ON_CLOSE, so the window close box hides the dialog without touching
			// confirmed or the profile.
			setDefaultCloseOperation(1);
			pack();
			setTitle(strings[0]);

			setLocationRelativeTo(null);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void showDialog() {
		try {
			this.confirmed = false;

			try {
				// If the current mode can't be mapped to a button, the exception is swallowed and
				// the previous selection stays.
				int codeValue = ValueParser.toIndex(this.profile.getMode());

				this.choiceBox.selectButton(codeValue);
			} catch (Exception ignored) {
			}

			// The dialog is application-modal, so this call blocks until OK or Cancel disposes it.
			setVisible(true);

			requestFocus();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			Mode choice;
			if (e.getSource() == this.okButton) {
				choice = ValueParser.toMode(this.choiceBox.getSelectedIndex());

				this.profile.setMode(choice);

				this.confirmed = true;

				dispose();
			}

			if (e.getSource() != this.cancelButton)
				return;

			dispose();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void onChange(Object sender, Object data) {
	}

	private static final String[] strings;

	static {
		String[] out = new String[6];
		// each entry is XOR-decoded with a five-value key
		for (int n = 0; n < out.length; n++) {
			String current = "";
			char[] c = current.toCharArray();
			for (int i = 0; i < c.length; i++) {
				int read;
				switch (i % 5) {
				case 0:
					read = 76;
					break;
				case 1:
					read = 124;
					break;
				case 2:
					read = 25;
					break;
				case 3:
					read = 54;
					break;
				default:
					read = 91;
				}
				c[i] = (char) (c[i] ^ read);
			}
			out[n] = new String(c).intern();
		}
		strings = out;
	}
}
