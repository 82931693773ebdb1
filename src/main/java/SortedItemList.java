/*
 * Holds a list of GridSample items and a 1 by 1 by 1 cell array, and sorts the list in place with
 * a DistanceComparator.
 */
import java.util.ArrayList;
import java.util.Collections;

public class SortedItemList
{
    protected GridSample[][][] cells;
    protected ArrayList<GridSample> items;
    protected DistanceComparator comparator;
    
    public SortedItemList() {
        final int flag = GridSample.n;
        this.cells = new GridSample[1][1][1];
        this.items = new ArrayList<GridSample>();
        this.comparator = new DistanceComparator();
        if (flag != 0) {
            App.flag = !App.flag;
        }
    }
    
    protected void sortItems() {
        try {
            // Collections.sort is stable, so items the comparator ranks as equal keep their
            // relative order.
            Collections.sort(this.items, this.comparator);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
