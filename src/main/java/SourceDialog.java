/** Owner of the FieldBinding key/field bindings. */
public class SourceDialog {
}
