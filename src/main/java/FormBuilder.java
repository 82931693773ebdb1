import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** A form grid whose rows hold a label, a text field and a button, each after its own gap. */
public class FormBuilder extends FormGrid {

	public FormBuilder(int margin, String title) {
		super(margin, title);
	}

	public void addRow(int row, JLabel label, JTextField field, JButton button, int labelGap, int fieldGap, int buttonGap) {
		place(label, row, 0, labelGap, 0.0);
		// Only the field column has weight, so it takes all the extra width.
		place(field, row, 1, fieldGap, 1.0);
		place(button, row, 2, buttonGap, 0.0);
	}

	protected void place(Component component, int row, int col, int gap, double weightX) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = col;
		c.gridy = row;
		c.weightx = weightX;
		// Unlike FormGrid.addCell, cells stretch only sideways, not in height.
		c.fill = GridBagConstraints.HORIZONTAL;
		// The gap goes on the left, with 2 pixels above and below.
		c.insets = new Insets(2, gap, 2, 0);
		add(component, c);
	}
}
