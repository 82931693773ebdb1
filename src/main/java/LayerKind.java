/**
 * How a plot lays out its world axes. Normal: y grows upwards, x and y scaled on their own.
 * Basemap: a map, y upwards with one scale for x and y. Inverted: y grows downwards (time, depth).
 * The order matches Mode2's Velocity, Map, Depth, so a layer can read the ordinal as its view mode.
 */
public enum LayerKind {
	/**
	 * Don't reorder: layers read the ordinal as their view mode.
	 */
	Normal, Basemap, Inverted
}
