/** One velocity pick of a DataPoint: the time (value) it was picked at and the velocity picked. */
public class ProfilePick {
	/**
	 * The time the velocity was picked at, paired with velocity below.
	 */
	public float value;
	public float velocity;
}
