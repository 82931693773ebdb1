import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A plot: a title above a MapSession (the layers and the mouse tools) with the names of the
 * axes around it. A navigable plot zooms with the mouse wheel and pans with the middle button.
 */
public class PlotPanel extends JPanel {

	protected MapSession session;
	protected JLabel titleLabel = new JLabel("", JLabel.CENTER);
	protected JLabel firstAxisLabel = new JLabel("", JLabel.CENTER);
	protected JLabel secondAxisLabel = new JLabel("", JLabel.CENTER);
	protected JLabel thirdAxisLabel = new JLabel("", JLabel.CENTER);

	public PlotPanel(boolean navigable) {
		super(new BorderLayout());
		// The session fills the centre; the title sits above it, the x name below, the y name on
		// the left and the coloured values' name on the right.
		session = new MapSession(navigable);
		add(titleLabel, BorderLayout.NORTH);
		add(session, BorderLayout.CENTER);
		add(firstAxisLabel, BorderLayout.SOUTH);
		add(secondAxisLabel, BorderLayout.WEST);
		add(thirdAxisLabel, BorderLayout.EAST);
		setBackground(Color.WHITE);
	}

	public MapSession getSession() {
		return session;
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	/** Names the x axis. */
	public void setFirstAxis(String name) {
		firstAxisLabel.setText(name);
	}

	/** Names the y axis. */
	public void setSecondAxis(String name) {
		secondAxisLabel.setText(name);
	}

	/** Names the values the layers are coloured by. */
	public void setThirdAxis(String name) {
		thirdAxisLabel.setText(name);
	}

	/** Shows tick values along the x (bottom) and y (left) edges. */
	public void setShowAxes(boolean x, boolean y) {
		session.showXAxis = x;
		session.showYAxis = y;
		// Axes only repaint, while the grid and stroke setters go through refresh.
		session.repaint();
	}

	/** Shows grid lines: horizontal ones (x grid) and vertical ones (y grid). */
	public void setShowGrid(boolean x, boolean y) {
		session.grid.showXGrid = x;
		session.grid.showYGrid = y;
		// Horizontal lines follow the x flag and vertical lines follow the y flag, as the method
		// comment says.
		session.refresh();
	}

	/** The colour the layers start drawing with. */
	public void setStroke(Color color) {
		session.foreground = color;
		// The colour takes effect through refresh on the layers drawn after it.
		session.refresh();
	}
}
