import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A place in a StatusPanel that holds one component below its heading. */
public class Slot extends JPanel {
	/**
	 * The status panel this slot belongs to, fixed when the slot is made.
	 */
	final StatusPanel owner;

	public Slot(StatusPanel owner) {
		super(new BorderLayout());
		this.owner = owner;
	}
}
