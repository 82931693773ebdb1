/**
 * Callback interface whose onValue receives the object that produced the value.
 */
public interface ValueListener
{
	void onValue(Object caller);
}
