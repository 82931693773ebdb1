/** An item picked in a list, as reported to a SelectionListener2. */
public class SelectionItem {
}
