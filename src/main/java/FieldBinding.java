/*
 * Pairs a key and a hint with a text field for a SourceDialog. The hint must be non-null, because
 * the constructor calls isEmpty on it.
 */
import javax.swing.JTextField;

public class FieldBinding {
    public	String key;
    public	JTextField inputField;
    public	String hint;

    final SourceDialog owner;


    public	FieldBinding(SourceDialog sourceDialog, String key, JTextField inputField, String hint) {
        	this.owner = sourceDialog;
        	this.key = key;
        	this.hint = hint;
        	if (this.hint.isEmpty())
        		this.hint = "";
        	this.inputField = inputField;
    }
}
