import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The pick view of the LWRS widget's view switcher (a panel of its own, shown beside the other views). */
public class PickControl extends JPanel {

	public PickControl() {
		// BorderLayout, so a single view added in the centre fills the panel.
		super(new BorderLayout());
	}
}
