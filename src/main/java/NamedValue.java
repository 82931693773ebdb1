/**
 * Holds a mutable key and value pair with the ColumnDefinitions it was created with.
 */
public class NamedValue {
    public NamedValue(ColumnDefinitions command, String key, String value) {
        m_command = command;
        this.key = key;
        this.value = value;
    }

    public String key;
    public String value;

    final ColumnDefinitions m_command;
}
