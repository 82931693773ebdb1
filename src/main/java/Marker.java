import java.awt.Color;

/** A highlighted record of a MarkerLayer: its id and the colour it is drawn in. */
public class Marker {
	public int id;
	public Color color;
	/**
	 * Final: the marker keeps the layer passed in for its whole life.
	 */
	final MarkerLayer owner;

	public Marker(MarkerLayer owner) {
		this.owner = owner;
	}
}
