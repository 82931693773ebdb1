import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/** Shared mouse listener of tab close buttons: shows the button's border while the mouse is over it. */
public class TabClickListener extends MouseAdapter {
	@Override
	public void mouseEntered(MouseEvent e) {
		Component component = e.getComponent();
		if (component instanceof AbstractButton) ((AbstractButton) component).setBorderPainted(true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		Component component = e.getComponent();
		if (component instanceof AbstractButton) ((AbstractButton) component).setBorderPainted(false);
	}
}
