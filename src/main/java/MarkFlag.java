/** The coloured flag a FlagLabel shows. */
public enum MarkFlag {
	/**
	 * None stands for no flag; the other four are the colours shown.
	 */
	None,
	RedFlag,
	GreenFlag,
	YellowFlag,
	BlueFlag
}
