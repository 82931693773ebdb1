/** Which data a project dialog works on: the traces or the picks (MainMenu, ProjectDialog). */
public enum ContextSource {
	/**
	 * Ordinals follow declaration order: Traces is 0 and Picks is 1.
	 */
	Traces, Picks
}
