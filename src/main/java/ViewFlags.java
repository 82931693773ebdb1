/**
 * Three boolean flags; the first starts set, the others cleared.
 */
public class ViewFlags {
    public boolean enabled = true;
    public boolean highlighted = false;
    public boolean locked = false;
}
