/** Element type of PlotState.items. */
public class PlotItem {
}
