/**
 * Option entry owned by a TaskMonitor; it starts enabled with an empty label.
 */
public class OptionItem {

    public boolean enabled;
    public String label;
    final TaskMonitor owner;

    protected OptionItem(TaskMonitor taskMonitor) {
        owner = taskMonitor;
        enabled = true;
        label = "";
    }
}
