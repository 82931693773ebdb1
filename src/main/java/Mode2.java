/** What a view or run works on: velocities, a map, depths, a processing run or interactive picking. */
public enum Mode2 {
	/**
	 * Declaration order fixes each constant's ordinal.
	 */
	Velocity, Map, Depth, Processing, Interactive
}
