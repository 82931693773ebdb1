/** Owner of the ComponentSlot placements. */
public class SlotPanel {
}
