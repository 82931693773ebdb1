/** One point of a CurveTableModel: x (time, ms), y (velocity) and the derived (interval) value. */
public class CurvePoint {
	public double x, y, derived;
	/**
	 * Final: a point stays with the model it was created for.
	 */
	final CurveTableModel owner;

	public CurvePoint(CurveTableModel owner) {
		this.owner = owner;
	}
}
