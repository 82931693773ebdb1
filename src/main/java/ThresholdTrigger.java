/**
 * An Animator that calls receiver.trigger with its channel, code and level when apply finds it
 * ready. Ready means every target has finished, each requested start, stop or load wait is met
 * and, with checkLimit, no run has happened yet. With checkRange set, only whether position lies
 * between rangeMin and rangeMax inclusive decides.
 */
public class ThresholdTrigger extends Animator {
    public                      ThresholdTrigger() throws Exception { }
    @Override
    public void                 prepare() throws Exception { }

    public int                  code = -9999;
    public float                level = -9999;
    public boolean              checkLimit = false;
    public boolean              checkRange = false;
    public double               rangeMin = 0, rangeMax = 0;

    @Override
    public void                 apply() throws Exception {
    	boolean q = Animator.debugMode;
        try {
            boolean ready = true;
            // With Animator.debugMode set, only the first target is checked, and the range check
            // always yields not ready.
            for(int ix = 0;ix<targets.size();ix++) {
                if(!targets.get(ix).finished) ready = false;

                if(q) break;
            }

            if(waitForStart && !started) {
                ready = false;
            }

            if(waitForStop && !stopped) {
                ready = false;
            }

            if(waitForLoad && !loaded) {
                ready = false;
            }

            if(checkLimit && runCount >= 1) {
                ready = false;
            }

            // Inside the range the trigger fires regardless of the checks above.
            if(checkRange) {
            	ready = position >= rangeMin && position <= rangeMax && !q;
            }

            if(ready) {
                receiver.trigger(channel, code, level);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            // The exception is logged here and then passed on to the caller.
            throw e;
        }
    }

}
