/** Element type of SimState.items. */
public class Layer2 {
}
