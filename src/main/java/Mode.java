/** The application's operating modes (AppContext2 holds the current one; ChoiceDialog picks it). */
public enum Mode {
	/**
	 * Description equals the constant's name, so Nothing, Basic and Full are shown as written.
	 */
	Nothing, Basic, Full;

	/** the text shown for the mode */
	public final String Description = name();
}
