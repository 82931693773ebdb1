import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * A panel that stacks its children in one direction (a BoxLayout), with an optional
 * titled border and an inner margin. Panels and dialogs build their forms with it:
 * components, sub-boxes, label/field grids (FormGrid), buttons, gaps and fillers.
 * The int "gap" of the add methods is the space put before the new child.
 */
public class BoxPanel extends JPanel {

	protected Orientation orientation;

	public BoxPanel(Orientation orientation, int margin, String title) {
		this.orientation = orientation;
		// BoxLayout is bound to this panel as its target. The direction follows orientation, which
		// addGap and addComponent also read.
		setLayout(new BoxLayout(this, orientation == Orientation.Horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
		decorate(this, margin, title);
	}

	/** A new vertical box. */
	public static BoxPanel create(int margin, String title) {
		return new BoxPanel(Orientation.Vertical, margin, title);
	}

	/** Gives a panel an inner margin and, when a title is given, a titled border around it. */
	static void decorate(JComponent panel, int margin, String title) {
		// A margin of 0 or less gives no empty border.
		Border border = margin > 0 ? BorderFactory.createEmptyBorder(margin, margin, margin, margin) : null;
		if (title != null)
			border = border == null ? BorderFactory.createTitledBorder(title)
				: BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), border);
		if (border != null)
			panel.setBorder(border);
	}

	/** Adds a component after a gap of the given size and returns it. */
	public <T extends Component> T addComponent(T component, int gap) {
		addGap(gap);
		if (component instanceof JComponent) {
			JComponent c = (JComponent) component;
			if (orientation == Orientation.Vertical) {
				// In a vertical BoxLayout, children with differing X alignments are drawn offset
				// from each other. Aligning all of them left keeps them in one column.
				c.setAlignmentX(Component.LEFT_ALIGNMENT);
				// one-line fields keep their height in a column
				if (c instanceof JTextField || c instanceof JComboBox)
					c.setMaximumSize(new Dimension(Integer.MAX_VALUE, c.getPreferredSize().height));
			}
			else
				c.setAlignmentY(Component.CENTER_ALIGNMENT);
		}
		add(component);
		return component;
	}

	/** Adds a box of the given direction as a child and returns it. */
	public BoxPanel addBox(Orientation orientation, int margin, String title, int gap) {
		return addComponent(new BoxPanel(orientation, margin, title), gap);
	}

	/** Adds a label/field grid as a child and returns it. */
	public FormGrid addGrid(int margin, String title, int gap) {
		return addComponent(new FormGrid(margin, title), gap);
	}

	public FormGrid addGrid(int margin, int gap) {
		return addGrid(margin, null, gap);
	}

	/** Adds a button that reports to the listener and returns it. */
	public JButton addButton(String text, ActionListener listener, int gap) {
		JButton button = new JButton(text);
		if (listener != null)
			button.addActionListener(listener);
		return addComponent(button, gap);
	}

	/** Adds a label with the given horizontal alignment (SwingConstants) and returns it. */
	public JLabel addLabel(String text, int alignment, int gap) {
		return addComponent(new JLabel(text, alignment), gap);
	}

	/** Adds a row holding a label and its field, the field placed fieldGap after the label. */
	public BoxPanel addLabeled(JComponent label, int gap, JComponent field, int fieldGap) {
		// The row has no margin and no title, and the label is added with no gap before it.
		BoxPanel row = addBox(Orientation.Horizontal, 0, null, gap);
		row.addComponent(label, 0);
		row.addComponent(field, fieldGap);
		return row;
	}

	/** Adds a labelled text field holding the given text and returns the field. */
	public JTextField addTextField(String label, String text, ActionListener listener) {
		JTextField field = new JTextField(text);
		if (listener != null)
			field.addActionListener(listener);
		// 5 pixels between the label and the field.
		addLabeled(new JLabel(label), 0, field, 5);
		return field;
	}

	/** Adds a labelled combo box and returns it. */
	public JComboBox<String> addComboBox(String label, ItemListener listener) {
		JComboBox<String> combo = new JComboBox<String>();
		if (listener != null)
			combo.addItemListener(listener);
		addLabeled(new JLabel(label), 0, combo, 5);
		return combo;
	}

	/** Adds fixed space in the box's direction. */
	public void addGap(int size) {
		// A gap of 0 or less adds nothing, so 0 means no gap.
		if (size > 0)
			add(orientation == Orientation.Horizontal ? Box.createHorizontalStrut(size) : Box.createVerticalStrut(size));
	}

	/** Adds a gap and then glue that takes up the remaining space, pushing the children together. */
	public void addFiller(int size) {
		addGap(size);
		// Glue takes all the remaining space in the box's direction; several fillers share it.
		add(orientation == Orientation.Horizontal ? Box.createHorizontalGlue() : Box.createVerticalGlue());
	}
}
