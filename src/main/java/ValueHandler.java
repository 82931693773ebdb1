/**
 * Callback that takes a RangeScrollBar, an int index and two double values.
 */
public interface ValueHandler {
    void handle(RangeScrollBar scrollBar, int index, double v1, double v2);
}
