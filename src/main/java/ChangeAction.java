/** The kind of change a ChangeHandler is told about. */
public enum ChangeAction {
}
