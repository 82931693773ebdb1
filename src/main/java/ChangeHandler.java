/**
 * Callback for a change of an item.
 */
public interface ChangeHandler
{
 public void onEvent(ChangeAction action, int column, boolean initialize);
};
