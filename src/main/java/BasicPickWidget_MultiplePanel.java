/** Pick widget panel that owns a PickWidgetState. */
public class BasicPickWidget_MultiplePanel {
}
