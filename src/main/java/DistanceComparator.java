/*
 * Orders GridSample objects by ascending gain. Equal or unordered (NaN) gains give 0, and so does
 * any exception, such as a null argument, after it is logged.
 */
import java.util.Comparator;

public class DistanceComparator implements Comparator<GridSample> {

    @Override
    public int compare(GridSample t, GridSample t1) {
        int result = 0;

        try {
            if (t.gain < t1.gain) {
                return -1;
            } else if (t.gain > t1.gain) {
                return 1;
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }

        return result;
    }
    
}
