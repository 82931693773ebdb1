/** The marker shapes drawn for points on maps and plots. */
public enum Symbol {
	FilledSquare,
	FilledOval,
	HollowOval,
	Plus,
	X
}
