/**
 * Callback that receives updated options with an index and a flag for the right panel.
 */
public interface Notifier {
  public void onUpdate(Options options, int index, boolean isRightPanel);
}
