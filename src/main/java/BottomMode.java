/** How a layer profile places its bottom (datum): at a fixed elevation, or a fixed depth below the surface. */
public enum BottomMode {
	FixedElevation("Fixed elevation"), FixedDepth("Fixed depth below the surface");

	/**
	 * The text shown for the mode. It is read directly; there is no getter.
	 */
	public final String Description;

	BottomMode(String description) {
		Description = description;
	}
}
