/** Owner of the LabelStyle label styles. */
public class ChartRenderer {
}
