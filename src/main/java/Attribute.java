/** The values each layer of a project holds per point: the elevation of its base and its velocity. */
public enum Attribute {
	Elevation, Velocity
}
