/**
 * Holds an index and a label tied to the SegyParams passed in. The owner reference cannot change
 * after construction.
 */
public class Slot2 {
   public int index = 0;
   public String label = "";
   final SegyParams owner;

   public Slot2(SegyParams owner, int index, String label) {
      this.owner = owner;
      this.index = index;
      this.label = label;
   }
}
