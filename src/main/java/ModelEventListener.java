/**
 * Read-only accessors for a listener's name, description, unit and enabled state.
 */
public interface ModelEventListener {
  public String getName();
  public String getDescription();
  public String getUnit();  
  public boolean isEnabled();
}
