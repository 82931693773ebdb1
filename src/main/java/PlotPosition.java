/** The point selected on a project's map: a row of the primary (or else the secondary) table, -1 when none. */
public class PlotPosition {
	public boolean primary = true;
	/**
	 * -1 means nothing is selected; primary tells which table the index refers to.
	 */
	public int index = -1;
}
