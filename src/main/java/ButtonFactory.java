import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

/** Makes the small icon buttons of the file fields and adds them to their container. */
public class ButtonFactory {

	public static JButton create(Container parent, ViewKind kind, String text, ActionListener listener) {
		JButton button = new JButton(text);
		// Snapshot gets the look and feel's file icon, every other kind the directory icon;
		// without one the button shows only its text.
		Icon icon = UIManager.getIcon(kind == ViewKind.Snapshot ? "FileView.fileIcon" : "FileView.directoryIcon");
		if (icon != null)
			button.setIcon(icon);
		if (listener != null)
			button.addActionListener(listener);
		parent.add(button);
		return button;
	}
}
