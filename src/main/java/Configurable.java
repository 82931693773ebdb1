/**
 * A module whose settings controls (e.g. a SliderControl) report changes to it.
 */
public interface Configurable {
	/** a settings control changed its value */
	void onUpdate(Object source);
}
