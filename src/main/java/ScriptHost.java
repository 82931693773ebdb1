import java.beans.PropertyVetoException;

import javax.swing.JComponent;

/**
 * Opens widgets by class name: creates the widget (a JComponent implementing SelectionListener)
 * with its no-argument constructor and shows it in a ContentFrame on the project window's desktop.
 */
public class ScriptHost {
	protected Desktop desktop;

	public void setDesktop(Desktop desktop) {
		this.desktop = desktop;
	}

	/** Creates the named widget and shows it in a new frame on the desktop; null when it can't be made. */
	public ContentFrame openWidget(String className, String title, String helpId, boolean resizable) {
		try {
			// Needs an accessible no-argument constructor; any failure, including a class that
			// isn't a JComponent, logs and returns null.
			JComponent widget = (JComponent) Class.forName(className).getDeclaredConstructor().newInstance();
			ContentFrame frame = new ContentFrame(widget, title);
			frame.setResizable(resizable);
			// Maximizing follows resizing, so a fixed-size frame can't be maximized.
			frame.setMaximizable(resizable);
			desktop.add(frame);
			frame.setVisible(true);
			// A vetoed selection is only logged; the frame stays open and is still returned.
			try {
				frame.setSelected(true);
			} catch (PropertyVetoException e) {
				ErrorLog.log(e);
			}
			return frame;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}
}
