/**
 * Callback interface that receives a PropertyValue under a string key.
 */
public interface ValueListener3 {

	public void onEvent( String key, PropertyValue value );

}
