/*
 * Sorts samples into fixed-width bins along a projection axis. rebuild runs three passes through
 * runPass, and apply acts on the inherited position, timestamp and index fields according to the
 * current pass. Pass 0 finds the largest position, which fixes the bin count. Pass 1 counts the
 * samples per bin in mode. Pass 2 fills each bin's timestamps array, which is sized to that count.
 * With splitBins, each range gets a pair of bins, and the sign of the gap between the two
 * projected curves picks one of them.
 */
import java.util.ArrayList;

public class PhaseBinner extends Animator {

   private static final String[] strings;


   static {
      String[] values = new String[2];
      values[0] = "PoIܬVĐ,WֳV";
      values[1] = "Wά\u0012ЎmɛۈІ";
      for (int i = 0; i < values.length; ++i) {
         values[i] = decode(values[i]);
      }
      strings = values;
   }

   // Removes the XOR mask from a stored string constant
   private static String decode(String value) {
      char[] chars = value.toCharArray();
      for (int i = 0; i < chars.length; ++i) {
         int mask;
         switch (i % 5) {
            case 0:
               mask = 90;
               break;
            case 1:
               mask = 21;
               break;
            case 2:
               mask = 94;
               break;
            case 3:
               mask = 78;
               break;
            default:
               mask = 71;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   /**
    * rebuild never lets this fall below 10.
    */
   protected double binWidth = 100.0D;
   public boolean splitBins = false;
   public ArrayList<SeriesSettings> bins = new ArrayList();
   /**
    * Stage index 0, 1 or 2; apply branches on it.
    */
   protected int pass = 0;
   /**
    * Projections of the primary and secondary tables, read at lowIndex and highIndex when choosing
    * between split bins.
    */
   protected double[] lowCurve;
   protected double[] highCurve;
   /**
    * Holds the largest position seen in pass 0, then is raised by one bin width to size the bin
    * list.
    */
   protected double cursor;
   final Dataset host;

   protected PhaseBinner(Dataset owner) {
      this.host = owner;
   }

   /**
    * Projects each row's two columns onto the direction angle as x·cos + y·sin; for example, angle
    * 0 yields x unchanged. Returns null after logging if anything fails.
    */
   protected double[] computeProjection(double angle, DataTable subset) {

      try {
         int e = subset.getRowCount();
         double[] proj = new double[e];
         int xIdx = subset.getColumnIndex(strings[1]);
         int yIdx = subset.getColumnIndex(strings[0]);

         for(int i = 0; i < e; ++i) {
            double x = subset.getValue(i, xIdx);
            double y = subset.getValue(i, yIdx);
            proj[i] = x * Math.cos(angle) + y * Math.sin(angle);
         }

         return proj;

      } catch (Exception ex) {
         ErrorLog.log(ex);
         return null;
      }
   }

   public void rebuild(GameContext ctx, double span) {

     try {
         // Bins from an earlier rebuild are dropped, so indices always start at 0.
         this.bins.clear();
         this.binWidth = Math.max(10.0D, span);
         AppContext2 window = AppContext2.getInstance();
         DataView view = window.getView();
         double angle = Config2.getProjectionAngle();
         this.lowCurve = this.computeProjection(angle, window.getPrimaryTable());
         this.highCurve = this.computeProjection(angle, window.getSecondaryTable());
         this.pass = 0;
         this.cursor = 0.0D;
         this.runPass(view, ctx);
         ++this.pass;
         // With a largest position of 250 and width 100, the cursor becomes 350 and count becomes
         // 3, so bin 2, which holds position 250, exists.
         this.cursor += this.binWidth;
         int count = (int)(this.cursor / this.binWidth);

         int idx;
         for(idx = 0; idx < count; ++idx) {
            SeriesSettings option = new SeriesSettings(this.host);
            option.minimum = (double)idx * this.binWidth;
            option.maximum = option.minimum + this.binWidth;
            this.bins.add(option);
            // The paired bin goes right after its partner, so range idx sits at entries 2·idx and
            // 2·idx+1, which matches the index apply computes.
            if(this.splitBins) {
               SeriesSettings extra = new SeriesSettings(this.host);
               extra.multiplier = -1;
               extra.minimum = (double)idx * this.binWidth;
               extra.maximum = extra.minimum + this.binWidth;
               this.bins.add(extra);
            }
         }

         this.pass = 1;
         this.runPass(view, ctx);

         // Each bin's pass-1 count sizes its array, and mode is reset to 0 so pass 2 can reuse it
         // as the write index.
         for (SeriesSettings bin : this.bins) {
            try {
               if(bin.mode > 0) {
                  bin.timestamps = new long[bin.mode];
               }
            } catch (Exception e) {
               throw e;
            }

            bin.mode = 0;
         }

         this.pass = 2;
         this.runPass(view, ctx);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public void apply() throws Exception {
      try {
         if(this.pass == 0) {
            // Pass 0 only records the maximum and assigns nothing.
            this.cursor = Math.max(this.cursor, this.position);
         } else {
            int binIndex = (int)(this.position / this.binWidth);
            SeriesSettings option = this.bins.get(binIndex);
            if(this.splitBins) {
               // With split bins, range binIndex starts at entry 2·binIndex and moves to the
               // second entry (multiplier -1) when the high curve lies below the low curve.
               int index = binIndex * 2;
               double delta = this.highCurve[this.highIndex] - this.lowCurve[this.lowIndex];
               try {
                  if(delta < 0.0D) {
                     ++index;
                  }
               } catch (Exception e) {
                  throw e;
               }

               option = this.bins.get(index);
            }

            // Pass 1 only counts. Pass 2 stores the timestamp at mode and advances it; the bound
            // check stops any write past the counted size.
            if(this.pass == 1) {
               ++option.mode;
            } else if(option.mode < option.timestamps.length) {
               option.timestamps[option.mode] = this.timestamp;
               ++option.mode;
            }
         }

      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public void finish() throws Exception {}
}
