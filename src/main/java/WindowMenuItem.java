import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

/** An entry of the WindowMenu for one internal frame of the desktop. */
public class WindowMenuItem extends JCheckBoxMenuItem {
	final WindowMenu menu;
	protected JInternalFrame frame;

	public WindowMenuItem(WindowMenu menu, JInternalFrame frame) {
		// frame must not be null: its title is read for the label before either field is set.
		super(frame.getTitle());
		this.menu = menu;
		this.frame = frame;
	}

	public static JInternalFrame getFrame(WindowMenuItem item) {
		return item.frame;
	}
}
