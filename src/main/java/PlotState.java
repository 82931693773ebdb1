/*
 * Holds the plot bounds, the row and column counts, a selected index and the plot items as public
 * fields. The constructor zeroes each number and creates an empty item list.
 */
import java.util.ArrayList;

public class PlotState {
    public PlotState() {
            rowCount = 0;
            columnCount = 0;
            selectedIndex = 0;

            minX = 0.0;
            maxX = 0.0;

            minY = 0.0;
            maxY = 0.0;

            items  = new ArrayList<PlotItem>();
    }
    public double minX;
    public double maxX;
    public double minY;
    public double maxY;
    public int rowCount;
    public int columnCount;

    public int selectedIndex;

    public ArrayList<PlotItem> items;

}
