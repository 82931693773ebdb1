/**
 * Where a layer profile starts its times: a fixed elevation, a fixed depth below the surface, a layer's
 * surface (optionally clipped to a thickness), or the surface itself (clipped to a thickness range).
 */
public enum SurfaceMode {
	FixedElevation("Fixed elevation"), FixedDepth("Fixed depth below the surface"), LayerSurface("Layer surface"), Surface("Surface");

	public final String Description;

	SurfaceMode(String description) {
		Description = description;
	}
}
