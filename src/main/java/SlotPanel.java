/** Owner of the ComponentSlot placements (plan rule 9). */
public class SlotPanel {
}
