import javax.swing.JPanel;

/** The grid strip of a trace view: keeps the data set it is drawn for. */
public class Grid2 extends JPanel {
	protected DataSet data;

	public void setData(DataSet data) {
		this.data = data;
		// Repaints at once so the strip shows the new set.
		repaint();
	}
}
