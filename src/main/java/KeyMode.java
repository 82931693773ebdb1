/** The mode a key binding (KeyBinding) acts in, with or without a modifier key. */
public enum KeyMode {
	/**
	 * The only mode.
	 */
	Off
}
