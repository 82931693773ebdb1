/** Owner of the LabelStyle label styles (plan rule 9). */
public class ChartRenderer {
}
