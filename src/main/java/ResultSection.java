import javax.swing.JButton;
import javax.swing.JLabel;

/** The lower half of a ResultTabbedPane tab: a load button, a status line and the table of the loaded results, with the name prefix and settings key of the tab. */
public class ResultSection {
	protected ResultTabbedPane owner;
	public TablePanel view = new TablePanel();
	public DataTable data;
	/**
	 * A single space, not empty, so the label keeps its line height while there is no status.
	 */
	public JLabel status = new JLabel(" ");
	public JButton button = new JButton("\u21bb");
	/**
	 * prefix starts empty; key stays null until set.
	 */
	public String prefix = "";
	public String key;

	public ResultSection(ResultTabbedPane owner) {
		this.owner = owner;
	}
}
