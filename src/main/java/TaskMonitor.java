import java.util.ArrayList;

public class TaskMonitor implements ProgressCallback {

   private static final String[] strings;


   static {
      String[] values = new String[2];
      values[0] = "44\u00195?瀇+n.]禾n1o.i瀇+n.]禾n0i)(n:ijx";
      values[1] = "\u0002D@\u000eoo#";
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
               mask = 70;
               break;
            case 1:
               mask = 3;
               break;
            case 2:
               mask = 47;
               break;
            case 3:
               mask = 8;
               break;
            default:
               mask = 79;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   public static final int SLOT_0 = 0;
   public static final int SLOT_1 = 1;
   public static final int SLOT_2 = 2;
   public static final int SLOT_3 = 3;
   public static final int SLOT_4 = 4;
   protected long startTime;
   protected long lastUpdate;
   protected boolean changed;
   protected ArrayList<OptionItem> slots;
   protected double progress;
   protected boolean progressChanged;

   public TaskMonitor() {

         this.startTime = System.currentTimeMillis();
         this.lastUpdate = System.currentTimeMillis();
         this.changed = false;
         this.slots = new ArrayList();
         this.progress = 0.0D;
         this.progressChanged = false;

      try {
         for(int ex = 0; ex < 8; ++ex) {
            this.slots.add(new OptionItem(this));
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public synchronized long getStartTime() {
      return this.startTime;
   }

   public synchronized String getElapsedText() {

      try {
      long st = System.currentTimeMillis() - this.getStartTime();
      int elapsed = (int)st / 1000;
      String stpTxt = CsvParser.formatDuration(elapsed);
      long mem = Runtime.getRuntime().freeMemory() / 1000000L;
      String fmt = strings[0];
      String elText = String.format(fmt, new Object[]{stpTxt, Integer.valueOf((int)mem)});
      return elText;
      } catch (Exception e) {
         e.printStackTrace();
         return e.getMessage();
      }

   }

   public synchronized long getLastUpdate() {
      return this.lastUpdate;
   }

   public synchronized void touch() {
      this.lastUpdate = System.currentTimeMillis();
   }

   public synchronized String getEtaText() {

      try {
      if(this.progress < 0.1D) {
         return " ";
      } else {
         double elapsed = (double)(System.currentTimeMillis() - this.getLastUpdate());
         double eta = elapsed * ((100.0D - this.progress) / this.progress);
         if(elapsed < 5000.0D) {
            return " ";
         } else {
            String tmp = CsvParser.formatDuration((int)eta / 1000);
            return tmp + strings[1];
         }
      }
      } catch (Exception e) {
         e.printStackTrace();
         return e.getMessage();
      }

   }

   public synchronized boolean isChanged() {
      return this.changed;
   }

   public synchronized void setChanged(boolean state) {
      this.changed = state;
   }

   public synchronized void setSlotMessage(int id, String text) {
      try {
         if(text == null) {
            text = "";
         }
         this.slots.get(id).enabled = true;
         this.slots.get(id).label = text;
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   public synchronized boolean isSlotActive(int id) {
      try {
         return this.slots.get(id).enabled;
      } catch (Exception e) {
         ErrorLog.log(e);
         return false;
      }
   }

   public synchronized String takeSlotMessage(int id) {
      try {
         this.slots.get(id).enabled = false;
         return this.slots.get(id).label;
      } catch (Exception e) {
         ErrorLog.log(e);
         return "";
      }
   }

   public synchronized boolean isProgressChanged() {
      return this.progressChanged;
   }

   public synchronized double consumeProgress() {
      this.progressChanged = false;
      return this.progress;
   }

   @Override
   public synchronized void setProgress(double pct) {
      this.progress = Math.max(pct, 0.0D);
      this.progress = Math.min(this.progress, 100.0D);
      this.progressChanged = true;
   }

   @Override
   public synchronized void complete() {}

   @Override
   public synchronized void setMessage(String msg) {
      try {
         this.setSlotMessage(2, msg);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public synchronized void appendLog(String text) {
      try {
         this.setSlotMessage(2, text);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public synchronized void reportWarning(String text) {
      try {
         this.setSlotMessage(3, text);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public synchronized void reportError(String text) {
      try {
         this.setSlotMessage(4, text);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }
}
