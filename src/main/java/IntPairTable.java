/**
 * Fixed-capacity list of (int, int) → float entries held in parallel arrays and searched linearly.
 * capacity starts at 0, so it must be set before reset allocates the arrays. put silently drops
 * entries once count reaches capacity. find reports a hit by returning true and leaves the value
 * in lastValue. Duplicate key pairs are stored again, and find returns the earliest one.
 */
public class IntPairTable {
   public int keyOne;
   public int keyTwo;
   public int capacity = 0;
   public int[] keysOne;
   public int[] keysTwo;
   public float[] values;
   public int count = 0;
   public float lastValue;

   public IntPairTable(int keyOne, int keyTwo) {
      this.keyOne = keyOne;
      this.keyTwo = keyTwo;
   }

   public void reset() {
      this.count = 0;
      this.keysOne = new int[this.capacity];
      this.keysTwo = new int[this.capacity];
      this.values = new float[this.capacity];
   }

   public boolean find(int first, int second) {
      boolean stopEarly = LoopState.breakLoops;
      int index = 0;

      while(index < this.count) {
         if(first == this.keysOne[index] && second == this.keysTwo[index]) {
            this.lastValue = this.values[index];
            return true;
         }

         ++index;
         if(stopEarly) {
            break;
         }
      }

      return false;
   }

   public void put(int first, int second, float value) {
      try {
         if(this.count >= this.capacity) {
            return;
         }

         this.keysOne[this.count] = first;
         this.keysTwo[this.count] = second;
         this.values[this.count] = value;
         ++this.count;
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }
}
