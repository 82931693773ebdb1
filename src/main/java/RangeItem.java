/**
 * One trace gathered at a transect point (an item of RangeInfo): its samples as 16-bit integers,
 * the factor they were scaled by (sample = value * scale), and the ids of the trace it came from.
 */
public class RangeItem {
	/**
	 * 16-bit, so every stored sample lies in -32768..32767.
	 */
	public short[] samples;
	public float scale;
	public int recordId;
	public int lineId;
	public int extraId;
}
