/** Receives change and removal notifications for an object.
 */
public interface ValueListener2 {
    void onValueChanged (Object owner);
    
    void onValueRemoved (Object owner);
}
