import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The start-up choice: a modal dialog with one button per ImportChoice. The constructor shows it
 * and returns when a choice is taken (result) or the dialog is closed (Cancel). Level 1 leaves out
 * the experimental SEG-Y import; level 2 offers every choice.
 */
public class ImportDialog2 extends JDialog implements ActionListener {
	public static boolean debugMode;

	public ImportChoice result = ImportChoice.Cancel;

	public ImportDialog2(String title, int level) {
		// Application-modal with no owner, so setVisible below blocks until the dialog is
		// disposed.
		super((Dialog) null, title, Dialog.ModalityType.APPLICATION_MODAL);
		try {
			// Closing the window disposes it, leaving result at Cancel.
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
			buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			for (ImportChoice choice : ImportChoice.values()) {
				// Cancel is skipped here so that its button always comes last.
				if (choice == ImportChoice.Cancel) continue;
				// Levels below 2 leave out the experimental SEG-Y import.
				if (choice == ImportChoice.ImportSegyExp && level < 2) continue;
				buttons.add(createButton(choice));
			}
			buttons.add(createButton(ImportChoice.Cancel));
			getContentPane().add(buttons);
			pack();
			setLocationRelativeTo(null);
			setVisible(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected JButton createButton(ImportChoice choice) {
		JButton button = new JButton(choice.name());
		// The action command is the constant's name, so actionPerformed maps it back with valueOf.
		button.setActionCommand(choice.name());
		button.addActionListener(this);
		return button;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			result = ImportChoice.valueOf(e.getActionCommand());
			dispose();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
