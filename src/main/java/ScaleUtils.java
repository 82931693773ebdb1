/**
 * Picks a tick spacing for an axis range. The label count is clamped to 5–100, and the step starts
 * at 0.01 and grows tenfold while range/step exceeds twice the count. If that leaves half the
 * count or fewer ticks, the step is halved, and then divided by 2.5 more if still too few. With
 * range 37 and count 10, the step climbs to 10, which gives 3 ticks, too few, so it halves to 5,
 * which gives 7 ticks, more than 5, and 5 is returned. A range below 0.01 counts as 0.01, and a
 * failure returns range/5.
 */
public class ScaleUtils {
    
    public ScaleUtils() {
    }
    
    public static double computeTickStep(double range, int maxLabelCount) {
        int flag = LoopFlags.breakLoops;
        try {
            maxLabelCount = Math.max(Math.min(maxLabelCount, 100), 5);
            int maxTicks = 2 * maxLabelCount;
            int minTicks = maxLabelCount / 2;
            double tickStep = 0.01;
            range = Math.max(0.01, range);
            int ticks = (int) (range / tickStep);
            while (ticks > maxTicks) {
                tickStep *= 10;
                ticks = (int) (range / tickStep);
                if (flag != 0)
                    break;
            }
            
            if (ticks > minTicks)
                return tickStep;
            
            tickStep /= 2;
            ticks = (int) (range / tickStep);
            if (ticks > minTicks)
                return tickStep;
            
            tickStep /= 2.5;
            return tickStep;
        } catch (Exception e) {
            ErrorLog.log(e);
            return range / 5;
        }
    }
}
