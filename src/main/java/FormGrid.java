import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A grid of form cells (a GridBagLayout): rows of a label followed by its fields,
 * or single cells placed by row and column.
 */
public class FormGrid extends JPanel {

	public FormGrid(int margin, String title) {
		setLayout(new GridBagLayout());
		BoxPanel.decorate(this, margin, title);
	}

	/** Puts the cells into the given row, from the first column on; the label column does not stretch. */
	public void addRow(int row, Component... cells) {
		// The first column gets weight 0, so labels keep their natural width while the other cells
		// share the extra width.
		for (int col = 0; col < cells.length; col++)
			addCell(cells[col], row, col, 0.0, col == 0 ? 0.0 : 1.0);
	}

	/** Puts a component into one cell; the weights share out extra height and width. */
	public void addCell(Component component, int row, int col, double weightY, double weightX) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = col;
		c.gridy = row;
		c.weightx = weightX;
		c.weighty = weightY;
		// Cells fill their whole grid cell in both directions.
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		// The first column has no left gap; every later column is 5 pixels from its neighbour.
		c.insets = new Insets(2, col == 0 ? 0 : 5, 2, 0);
		add(component, c);
	}
}
