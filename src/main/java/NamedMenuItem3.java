/*
 * Menu item that keeps its label and owning host, and shows the label as its text in the shared
 * menu font.
 */
import javax.swing.JMenuItem;

public class NamedMenuItem3 extends JMenuItem {
	public String label;
	final MenuHost owner;

	public NamedMenuItem3(MenuHost owner, String label) {
		this.owner = owner;
		try {
			this.label = label;
			setText(label);
			setFont(Theme2.menuFont);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
