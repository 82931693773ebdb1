/** Listens to the text changes of a ValidatedTextField. */
public interface FieldListener extends SelectionListener {
}
