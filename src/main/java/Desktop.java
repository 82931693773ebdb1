import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/** The project window's desktop: internal frames on a pane that grows inside its scroll pane. */
public class Desktop extends JDesktopPane {
	public static boolean exitEarly;
	public static boolean debugFlag;

	public Desktop() {
		setDesktopManager(new ScrollAwareDesktopManager(this));
	}

	/** Sets the size the enclosing scroll pane scrolls over. */
	public void setDesktopSize(int width, int height) {
		// The preferred size is what the enclosing scroll pane scrolls over; revalidate makes it
		// take the new size.
		setPreferredSize(new Dimension(width, height));
		revalidate();
	}

	/** Places the visible frames side by side in a grid filling the visible area. */
	public void tileFrames() {
		JInternalFrame[] frames = visibleFrames();
		if (frames.length == 0) return;
		// A near-square grid: 5 frames give ceil(sqrt 5) = 3 columns and (5 + 2) / 3 = 2 rows,
		// each cell a third of the visible width and half its height.
		int columns = (int) Math.ceil(Math.sqrt(frames.length));
		int rows = (frames.length + columns - 1) / columns;
		int width = getVisibleRect().width / columns;
		int height = getVisibleRect().height / rows;
		for (int i = 0; i < frames.length; i++) {
			// A maximized frame is restored first, so the bounds set next hold.
			restore(frames[i]);
			frames[i].setBounds((i % columns) * width, (i / columns) * height, width, height);
		}
	}

	/** Stacks the visible frames, each shifted down and right of the one before. */
	public void cascadeFrames() {
		JInternalFrame[] frames = visibleFrames();
		int step = 24;
		// Each frame shrinks by 24 pixels per frame in the stack, but never below 200 x 150.
		// Example: 3 frames in an 800-wide view are 728 wide.
		int width = Math.max(getVisibleRect().width - step * frames.length, 200);
		int height = Math.max(getVisibleRect().height - step * frames.length, 150);
		for (int i = 0; i < frames.length; i++) {
			restore(frames[i]);
			frames[i].setBounds(i * step, i * step, width, height);
			// Raised in order, so the last frame ends on top.
			frames[i].toFront();
		}
	}

	protected JInternalFrame[] visibleFrames() {
		java.util.ArrayList<JInternalFrame> list = new java.util.ArrayList<JInternalFrame>();
		for (JInternalFrame frame : getAllFrames()) {
			// Hidden and iconified frames are left where they are.
			if (frame.isVisible() && !frame.isIcon()) list.add(frame);
		}
		return list.toArray(new JInternalFrame[0]);
	}

	protected void restore(JInternalFrame frame) {
		try {
			frame.setMaximum(false);
		} catch (PropertyVetoException e) {
			ErrorLog.log(e);
		}
	}
}
