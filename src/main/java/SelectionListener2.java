/**
 * A callback that receives a selected item together with a text label.
 */
public interface SelectionListener2 {
    
    public void onSelect(SelectionItem selection, String label);
}
