/** The menu or window that owns a NamedMenuItem3. */
public interface MenuHost {
}
