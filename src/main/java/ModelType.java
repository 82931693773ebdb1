/** The kinds of model RunSetupDialog sets up. */
public enum ModelType {
	/**
	 * Names must match the text after "RunSetupDialog " in MenuExtension, which maps it with
	 * valueOf.
	 */
	Layered, Eikonal3D, FWI3D
}
