import javax.swing.JComboBox;
import javax.swing.JTextField;

public class DataTypeChooser{
	public ColumnSelector editor;
	public JComboBox<String> typeCombo;
	public JTextField nameField;
	final MainWindow owner;
	/**
	 * Constructor. Initializes the object, assigns the properties and creates the UI.
	 * @param owner Owning window
	 */
	public DataTypeChooser(MainWindow owner) {
		boolean toggle = MainWindow.toggleFlag;
		this.owner = owner;
		
		// field editor
		editor = new ColumnSelector();
		
		// column name textbox
		nameField = new JTextField();
		
		// column type combo box
		typeCombo = new JComboBox<String>();
		typeCombo.addItem(DataType.Int.Description);
		typeCombo.addItem(DataType.Short.Description);
		typeCombo.addItem(DataType.Float.Description);
		typeCombo.setSelectedIndex(0);
		
		// make sure that the selector is editable
		editor.setEditable(true);
		
		if (toggle) {
			AppContext2.toggled = !AppContext2.toggled;
		}
	}
}
