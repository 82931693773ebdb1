/**
 * A layer of a plot (MapSession or ChartModel). The plot paints every layer in two passes,
 * painter.scale 0 (the data) and then 1 (markers and cursors on top); a layer draws in the pass
 * it belongs to and returns in the other. mode is the plot's LayerKind ordinal (0 normal,
 * 1 map, 2 downward profile; Mode2's Velocity, Map, Depth).
 */
public interface Drawable {

	/** True when the layer can be picked with the mouse. */
	boolean isSelectable(int mode);

	/** Paint order inside a pass: lower values are painted first. */
	int getPriority(int mode);

	/**
	 * Draws only when painter.scale is the pass the layer belongs to, and returns in the other.
	 */
	void paint(LinePainter painter, int mode);

	/** Adds the layer's x and y coordinates, so the plot can fit its view to them. */
	void fillData(CoordBuffer xValues, CoordBuffer yValues, int mode);

	/** Adds the values the layer colours by, so the plot can fit its colour range to them. */
	void fillValues(CoordBuffer values, int mode);
}
