/*
 * Plugin page where the user edits a duration and ten rows of level/limit numbers, which are kept
 * in Prefs and fed to a Solver when a DataSet is processed. createPanel builds the Swing form
 * once, seeds the text fields from Prefs, registers this page as action listener on every field,
 * and saves once at the end. applyValues parses each field through FieldParser and writes the
 * results to Prefs. Pressing Enter in a field also fires an event, while saveSettings and process
 * store values silently. process configures ten solver bands from Prefs and runs the solver, then
 * exposes the same DataSet object as output 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class GainSettingsPage extends BasePlugin implements ActionListener {
   private static final String[] STRINGS;
   /**
    * Last DataSet passed to process. It is set before the size check, so even an empty set becomes
    * output 0.
    */
   protected DataSet source = null;
   /**
    * Built lazily by createPanel. applyValues returns early while this is null, so field values
    * are only read once the form exists.
    */
   protected BoxPanel panel = null;
   /**
    * Parallel to limitFields by index. applyValues and createPanel read both lists by row number.
    */
   protected ArrayList<JTextField> levelFields;
   protected ArrayList<JTextField> limitFields;
   protected JTextField durationField;
   protected static final int ROWS = 10;
   /**
    * One Solver is reused across process calls. Each run sets the band count, fills the bands and
    * calls prepare before process.
    */
   protected Solver solver = new Solver();

   // Decodes the string table
   static {
      String[] decoded = new String[12];
      String[] target = decoded;
      int slot = 0;
      String encoded = "";
      int step = -1;
      decode: while (true) {
         int current = step;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int limit = length;
         char[] buffer = chars;
         int ready;
         if (length == 1) {
            ready = 0;
         } else {
            ready = 1;
         }
         while (true) {
            if (ready == 0) {
               char[] work = buffer;
               int at = pos;
               while (true) {
                  char c = work[at];
                  int key;
                  switch (pos % 5) {
                     case 0:
                        key = 58;
                        break;
                     case 1:
                        key = 15;
                        break;
                     case 2:
                        key = 58;
                        break;
                     case 3:
                        key = 94;
                        break;
                     default:
                        key = 121;
                        break;
                  }
                  work[at] = (char) (c ^ key);
                  pos++;
                  if (limit != 0) {
                     break;
                  }
                  work = buffer;
                  at = limit;
               }
               ready = 1;
               continue;
            }
            if (limit <= pos) {
               String value = new String(buffer).intern();
               switch (current) {
                  case 0:
                     target[slot] = value;
                     target = decoded;
                     slot = 2;
                     encoded = "";
                     step = 1;
                     continue decode;
                  case 1:
                     target[slot] = value;
                     target = decoded;
                     slot = 3;
                     encoded = "";
                     step = 2;
                     continue decode;
                  case 2:
                     target[slot] = value;
                     target = decoded;
                     slot = 4;
                     encoded = "";
                     step = 3;
                     continue decode;
                  case 3:
                     target[slot] = value;
                     target = decoded;
                     slot = 5;
                     encoded = "";
                     step = 4;
                     continue decode;
                  case 4:
                     target[slot] = value;
                     target = decoded;
                     slot = 6;
                     encoded = "";
                     step = 5;
                     continue decode;
                  case 5:
                     target[slot] = value;
                     target = decoded;
                     slot = 7;
                     encoded = "";
                     step = 6;
                     continue decode;
                  case 6:
                     target[slot] = value;
                     target = decoded;
                     slot = 8;
                     encoded = "";
                     step = 7;
                     continue decode;
                  case 7:
                     target[slot] = value;
                     target = decoded;
                     slot = 9;
                     encoded = "";
                     step = 8;
                     continue decode;
                  case 8:
                     target[slot] = value;
                     target = decoded;
                     slot = 10;
                     encoded = "";
                     step = 9;
                     continue decode;
                  case 9:
                     target[slot] = value;
                     target = decoded;
                     slot = 11;
                     encoded = "";
                     step = 10;
                     continue decode;
                  case 10:
                     target[slot] = value;
                     STRINGS = decoded;
                     break decode;
                  default:
                     target[slot] = value;
                     target = decoded;
                     slot = 1;
                     encoded = "";
                     step = 0;
                     continue decode;
               }
            }
            ready = 0;
         }
      }
   }

   /**
    * Sets the plugin's descriptive strings from the table and marks it as taking input, producing
    * no output and not being a source. A failure here is only logged, so the object is still
    * created.
    */
   public GainSettingsPage() {
      try {
         this.name = STRINGS[0];
         this.category = STRINGS[2];
         this.description = STRINGS[1];
         this.hasInput = true;
         this.hasOutput = false;
         this.isSource = false;
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   @Override
   public String getTitle() {
      return STRINGS[7];
   }

   /**
    * A JTextField fires this when the user presses Enter in it. The values are stored and a change
    * event is fired, and errors are logged rather than passed back to Swing.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         this.applyValues(true);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * Stores the values without firing the change event.
    */
   @Override
   public void saveSettings() {
      try {
         this.applyValues(false);
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * Parses the duration with the numbers 3000, 1000 and 6000, then each row's level and limit.
    * The three numbers passed for a level are offset by +100, +10 and +5000 from the previous
    * row's parsed level, starting from 500. Row 0 therefore gets 600, 510 and 5500, and if it
    * parses to 5000, row 1 gets 5100, 5010 and 10000. Limits always get 400, 10 and 5000.
    */
   public void applyValues(boolean notify) {
      boolean stopEarly = AI.breakLoops;

      try {
         // Before createPanel runs, the field lists are null and cannot be read, so Prefs keep
         // their current values.
         if(this.panel == null) {
            return;
         }

         Prefs.putDouble(STRINGS[5], FieldParser.parseDouble(this.durationField, 3000.0D, 1000.0D, 6000.0D));
         double previous = 500.0D;
         int row = 0;

         while(row < 10) {
            double level = FieldParser.parseDouble(this.levelFields.get(row), previous + 100.0D, previous + 10.0D, previous + 5000.0D);
            double limit = FieldParser.parseDouble(this.limitFields.get(row), 400.0D, 10.0D, 5000.0D);
            Prefs.putDouble("" + Integer.toString(row), level);
            Prefs.putDouble("" + Integer.toString(row), limit);
            // Chains the next row's parse arguments to this row's parsed level.
            previous = level;
            ++row;
            if(stopEarly) {
               break;
            }
         }

         try {
            // Only actionPerformed passes true, so only Enter in the form fires the event.
            if(notify) {
               fireEvent(this, STRINGS[6]);
            }
            return;
         } catch (Exception e) {
            throw e;
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public boolean isReady() {
      return true;
   }

   /**
    * Builds the form on the first call and returns the same panel on every later call. The
    * duration field comes first, then a grid with a header row and ten labelled rows, each holding
    * a level and a limit field. Stored Prefs seed the fields. The defaults passed are 5000 + 500 ×
    * row for levels (5000, 5500, … 9500) and 1000 for limits.
    */
   @Override
   public JComponent createPanel() throws Exception {
      boolean stopEarly = AI.breakLoops;

      try {
         if(this.panel == null) {
            this.panel = BoxPanel.create(3, null);
            double duration = Prefs.getDouble(STRINGS[5], 3000.0D);
            this.durationField = new JTextField(Double.toString(duration));
            this.durationField.addActionListener(this);
            this.panel.addLabeled(new JLabel(STRINGS[11]), 0, this.durationField, 10);
            this.levelFields = new ArrayList<>();
            this.limitFields = new ArrayList<>();

            int row = 0;
            while(row < 10) {
               double level = Prefs.getDouble("" + Integer.toString(row), (double)(5000 + 500 * row));
               double limit = Prefs.getDouble("" + Integer.toString(row), 1000.0D);
               this.levelFields.add(new JTextField(Double.toString(level)));
               this.limitFields.add(new JTextField(Double.toString(limit)));
               ++row;
               if(stopEarly) {
                  break;
               }
            }

            FormGrid grid = this.panel.addGrid(0, null, 0);
            int gridRow = 0;
            // Header row with an empty corner label and the two column titles. gridRow continues
            // from 1 for the field rows.
            grid.addRow(gridRow++, new JLabel(""), new JLabel(STRINGS[10]), new JLabel(STRINGS[9]));

            int fieldRow = 0;
            while(fieldRow < 10) {
               this.levelFields.get(fieldRow).addActionListener(this);
               this.limitFields.get(fieldRow).addActionListener(this);
               // Row labels count from 1, while the field lists are indexed from 0.
               grid.addRow(gridRow++, new JLabel(STRINGS[8] + Integer.toString(fieldRow + 1)), this.levelFields.get(fieldRow), this.limitFields.get(fieldRow));
               ++fieldRow;
               if(stopEarly) {
                  break;
               }
            }

            this.panel.addGap(10);
            LayoutUtil.configure(this.panel, -2, null, true);
            // Runs applyValues now that the panel is non-null, so Prefs are rewritten with the
            // parsed form of the values just loaded, and no event fires.
            this.saveSettings();
         }

         return this.panel;
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Records data as the output source, returns at once if it is empty, and otherwise stores the
    * current form values and runs the solver. The step count is the duration divided by 4, rounded
    * half up. The default 3000 gives (int)(0.5 + 750) = 750 steps, and 1000 gives 250.
    */
   protected void process(DataSet data) throws Exception {
      boolean stopEarly = AI.breakLoops;

      try {
         this.source = data;
         if(data.size() < 1) {
            return;
         }

         // Called before reading Prefs so the bands use whatever is currently typed in the form,
         // if the form has been built.
         this.applyValues(false);
         double duration = Prefs.getDouble(STRINGS[5], 3000.0D);
         double divisor = 4.0D;
         int steps = (int)(0.5D + duration / divisor);
         this.solver.setBandCount(10);
         int band = 0;

         while(band < 10) {
            double level = Prefs.getDouble("" + Integer.toString(band), (double)(5000 + 500 * band));
            double limit = Prefs.getDouble("" + Integer.toString(band), 1000.0D);
            // Passes the limit before the level, the reverse of the order in which they are read.
            this.solver.setBand(band, limit, level);
            ++band;
            if(stopEarly) {
               break;
            }
         }

         this.solver.prepare();
         this.solver.process(data, data.size(), 100000.0D, 0.0F, (float)divisor, steps);
         return;
      } catch (Exception e) {
         // Failures do not propagate from here. They are logged and reported through success and
         // errorMessage instead.
         ErrorLog.log(e);
         this.success = false;
         this.errorMessage = e.getMessage();
      }
   }

   public int getKind() {
      return 1;
   }

   /**
    * Only index 0 exists. It is ready once process has stored any data set, even an empty one.
    */
   public boolean checkState(int index) throws Exception {
      try {
         if(index != 0) {
            return false;
         }

         return this.source != null;
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * Index 0 has its own label. Every other index, negative ones included, gets the fallback
    * label.
    */
   public String getLabel(int index) throws Exception {
      try {
         if(index == 0) {
            return STRINGS[4];
         }
      } catch (Exception e) {
         throw e;
      }

      return STRINGS[3];
   }

   /**
    * Returns the stored data set itself for index 0, or null for any other index or before process
    * has run.
    */
   @Override
   public DataSet getOutput(int index) throws Exception {
      try {
         return index == 0?this.source:null;
      } catch (Exception e) {
         throw e;
      }
   }
}
