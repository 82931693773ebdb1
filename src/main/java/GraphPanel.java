import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A titled box choosing a value range for a plot's scale: a check box that fixes the range
 * (mode 1; otherwise mode 0, automatic) and the lower and upper limits. Listeners hear every change.
 */
public class GraphPanel extends BoxPanel implements ActionListener {
	protected Preview notifier = new Preview();
	protected JCheckBox fixedBox;
	protected JTextField lowerField = new JTextField();
	protected JTextField upperField = new JTextField();

	public GraphPanel(String title, String label) {
		super(Orientation.Vertical, 3, title);
		fixedBox = new JCheckBox(label);
		addComponent(fixedBox, 0);
		FormGrid grid = addGrid(0, 0);
		grid.addRow(0, new JLabel(""), lowerField);
		grid.addRow(1, new JLabel(""), upperField);
		fixedBox.addActionListener(this);
		lowerField.addActionListener(this);
		upperField.addActionListener(this);
	}

	public Preview getNotifier() {
		return notifier;
	}

	public void setLimits(double lower, double upper) {
		// setText fires no action event, so setting the limits does not notify the listeners.
		lowerField.setText(Double.toString(lower));
		upperField.setText(Double.toString(upper));
	}

	public int getMode() {
		// 1 means a fixed range, 0 an automatic one.
		return fixedBox.isSelected() ? 1 : 0;
	}

	public double getLower() {
		return FieldParser.parseDouble(lowerField, 0.0, -1e20, 1e20);
	}

	public double getUpper() {
		// The lower limit is passed as the upper's floor and lower + 1 as its fallback, e.g. a
		// lower of 2 gives a fallback of 3.
		return FieldParser.parseDouble(upperField, getLower() + 1.0, getLower(), 1e20);
	}

	public void actionPerformed(ActionEvent e) {
		// Runs for a click on the box and for Enter in either field; listeners receive this panel
		// and no argument.
		notifier.notifyListeners(this, null);
	}
}
