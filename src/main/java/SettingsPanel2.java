import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel2 extends BasePlugin implements Configurable, ActionListener {

   private static final String[] strings;


   static {
      String[] values = new String[13];
      values[0] = "\u001f\u0007杁\u0010\tꨍ䳡&";
      values[1] = ">\u0014舳\u0001\u0011䚊㈒\u000b\bϮ坕\u001aS嶭ܐ<ݯ睁ܵ댁歏\u001fS媤\u0011ݿ";
      values[2] = "\u0013:S昧ৰ\u000f";
      values[3] = "\u0018??络\u0001\u000f먏㨟";
      values[4] = "\r0{梕ୱ\r그";
      values[5] = "4\u001f\u60c9ࡣ\n㈽㞃\u001arw捴֊{氁\u0001h><迧";
      values[6] = "6\u0002\u601aࣞ\u0007뼨㲶A#uÁܯz慂\ffȰ?厲";
      values[7] = "$\r@Ⴢ\u0001\u000036";
      values[8] = "2\u001b枀ळ\u0011一堡ݧ\u001bl";
      values[9] = "0?";
      values[10] = "\u0011\u001d斸";
      values[11] = "\u0018\u000e尺盒ȵ\u001b橙䇉&";
      values[12] = "\u0013\u0000暽᫣\u0002";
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
               mask = 117;
               break;
            case 1:
               mask = 58;
               break;
            case 2:
               mask = 113;
               break;
            case 3:
               mask = 49;
               break;
            default:
               mask = 28;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   protected SmoothingFilter accumulator = new SmoothingFilter();
   protected NotchFilter smoother = new NotchFilter();
   protected DataSet source = null;
   protected float[] buffer = null;
   protected BoxPanel sliderGroup;
   protected SliderControl rateSlider;
   protected SliderControl gainSlider;
   protected JTextField sizeField;


   public SettingsPanel2() {
      try {
         this.name = strings[10];
         this.category = strings[12];
         this.description = strings[11];
         this.accumulator.setSource(this.smoother);
         this.hasInput = true;
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public String getTitle() {
      return strings[0];
   }



   public void onUpdate(Object sender) {
      try {
         boolean ex = true;
         this.saveSettings(ex);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         if(event.getSource() == this.sizeField) {
            boolean ex = true;
            this.saveSettings(ex);
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   protected void saveSettings(boolean refresh) {

      try {
         int e = FieldParser.parseInt(this.sizeField, 41, 11, 121);

         try {
            Prefs.put(strings[4], e);
            Prefs.put(strings[2], this.rateSlider.getValue());
            Prefs.put(strings[3], this.gainSlider.getValue());
            if(refresh) {
               this.fireEvent(this, strings[1]);
            }
         } catch (Exception inner) {
            throw inner;
         }

      } catch (Exception outer) {
         ErrorLog.log(outer);
      }
   }

   @Override
   public void saveSettings() {
      try {
         if(this.sliderGroup == null) {
            return;
         }

         boolean ex = false;
         this.saveSettings(ex);
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   @Override
   public boolean isReady() {
      return true;
   }

   @Override
   public JComponent createPanel() throws Exception {
      try {
         if(this.sliderGroup == null) {
            this.sliderGroup = new BoxPanel(Orientation.Vertical, 0, (String)null);

           double e = Prefs.get(strings[2], 60.0D);
            this.rateSlider = new SliderControl(this, (String)null, strings[9], 0, e, 1.0D, 120.0D);
            this.rateSlider.setEditable(false);
            LayoutUtil.configure(this.rateSlider, -1, null, true);
            this.sliderGroup.addComponent(this.rateSlider, 0);
            double gain = Prefs.get(strings[3], 2.0D);
            this.gainSlider = new SliderControl(this, (String)null, strings[7], 0, gain, 1.0D, 20.0D);
            this.gainSlider.setEditable(false);
            LayoutUtil.configure(this.gainSlider, -1, null, true);
            this.sliderGroup.addComponent(this.gainSlider, 0);
            FormGrid formArray = this.sliderGroup.addGrid(3, 0);
            int size = Prefs.get(strings[4], 41);
            this.sizeField = new JTextField(Integer.toString(size));
            this.sizeField.addActionListener(this);
            formArray.addRow(0, new JLabel(strings[8]), this.sizeField);
            this.sliderGroup.addGap(10);
         }

         return this.sliderGroup;
      } catch (Exception ex) {
         ErrorLog.log(ex);
         throw ex;
      }
   }

   protected void process(DataSet set) throws Exception {

     try {
      this.source = set;
      int i = Prefs.get(strings[4], 41);
      double rate = Prefs.get(strings[2], 60.0D);
      double gain = Prefs.get(strings[3], 2.0D);
      this.smoother.setCenter((float)rate);
      this.smoother.setBandwidth((float)gain);
      this.accumulator.setWindowSize(i);

         for(int j = 0; j < set.getRecordCount(); ++j) {
            Record record = set.getRecord(j);
            if(record.hasSpectrum()) {

               SpectrumData spectrum = record.getSpectrum();
               try {
                  if (this.buffer == null) {
                     this.buffer = new float[spectrum.getLength()];
                  }
               } catch(Exception e) {
                  throw e;
               }

               try {
                  if (this.buffer.length != spectrum.getLength()) {
                     this.buffer = new float[spectrum.getLength()];
                  }
               } catch(Exception e) {
                  throw e;
               }

               spectrum.copyTo(this.buffer);
               this.accumulator.setRate(spectrum.getStep());
               this.accumulator.filter(this.buffer, this.buffer.length);

                  spectrum.setValues(this.buffer, this.buffer.length);
               }
         }
      } catch (Exception e) {
     ErrorLog.log(e);
         this.success = false;
       this.errorMessage = e.getMessage();
   }

   }

   public int getInputCount() {
      return 1;
   }

   public boolean hasChannel(int index) throws Exception {
      try {
         if(index != 0) {
            return false;
         } else {
            try {
               return this.source != null;
            } catch (Exception e) {
               throw e;
            }
         }
      } catch (Exception e) {
         throw e;
      }
   }

   public String getChannelName(int index) throws Exception {
      try {
         if(index == 0) {
            return strings[5];
         }
      } catch (Exception e) {
         throw e;
      }

      return strings[6];
   }

   @Override
   public DataSet getOutput(int index) throws Exception {
      try {
         if(index == 0) {
            return this.source;
         }
      } catch (Exception e) {
         throw e;
      }

      return null;
   }

}
