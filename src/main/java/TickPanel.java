import javax.swing.JPanel;

/** The tick strip of a trace view: keeps the data set it marks. */
public class TickPanel extends JPanel {
	protected DataSet data;

	public void setData(DataSet data) {
		this.data = data;
		repaint();
	}
}
