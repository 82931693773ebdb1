/** Owner of the FieldBinding key/field bindings (plan rule 9). */
public class SourceDialog {
}
