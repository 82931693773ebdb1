/** The geometry a feature panel draws and edits. */
public enum GeometryType {
	/**
	 * Polygon is the only geometry, so every feature panel draws polygons.
	 */
	Polygon
}
