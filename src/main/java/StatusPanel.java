/*
 * Builds a vertical status area with a mode selector at the top and two blue titles, each followed
 * by a slot. isFirstMode and isSecondMode report whether the selector's index is 1 or 2.
 * setCallback stores a record in callback, and the slots receive this panel when they are built.
 */
import java.awt.Color;

import javax.swing.JLabel;

/* ------------------------------------------------------------------------------------------------
   |                                         StatusPanel                                           |
   ------------------------------------------------------------------------------------------------ */

public class StatusPanel extends BoxPanel
{
   protected ChartView modeSelector;
   
   protected Slot firstSlot;
   protected Slot secondSlot;
   
   protected Record callback;
   
   /**
    * An index of 0, or any index other than 1 and 2, counts as neither mode.
    */
   public boolean isFirstMode()  { return modeSelector.getSelectedIndex() == 1; }
   public boolean isSecondMode() { return modeSelector.getSelectedIndex() == 2; }
   
   public void setCallback(Record callback) { try { this.callback = callback; } catch (Exception e) { ErrorLog.log(e); }}
   
/* ---------------------------------------------- StatusPanel --------------------------------------------- */

 public StatusPanel()
 {
   super(Orientation.Vertical, 0, null);
   
   // The slots are built outside the try, so they exist even if building the selector or labels
   // fails and is logged.
   firstSlot   = new Slot(this);
   secondSlot  = new Slot(this);
   
   try {  
   // The four labels are passed in the order strings[1], [2], [0], [5], which sets which label
   // sits at each index that isFirstMode and isSecondMode test.
   modeSelector = new ChartView(Orientation.Vertical, strings[1], strings[2], strings[0], strings[5]); 
      
   addComponent(modeSelector, 0);
      
   JLabel flbl = new JLabel(strings[4]);
   
   LayoutUtil.setFontStyle(flbl, 3);
   flbl.setForeground(Color.blue);
   
   addComponent(flbl, 0);
   // Each slot is added right after its title label, so the two titles and slots alternate down
   // the panel.
   addComponent(firstSlot, 10);
   
   JLabel slbl = new JLabel(strings[3]);
   
   LayoutUtil.setFontStyle(slbl, 3);
   slbl.setForeground(Color.blue);
   
   addComponent(slbl, 0);
   addComponent(secondSlot, 10);
   }
   catch (Exception e) { ErrorLog.log(e); }
 }
 
/* --------------------------------------------------- strings -------------------------------------------- */
 
  private static final String[] strings = {decode(""), decode(""), decode(""), decode(""),
                                           decode(""), decode("")};

  // Reverses the XOR applied to the stored literals.
  private static String decode(String text)
  {
    // Each character is XORed with a key picked by its position modulo 5, with keys of its own,
    // distinct from the other panels' decode routines.
    char[] chars = text.toCharArray();
    
    for (int n = 0; n < chars.length; n++)
    {
      int key;
      
      switch (n % 5)
      {
        case 0:  key = 47; break;
        case 1:  key = 95; break;
        case 2:  key = 21; break;
        case 3:  key = 89; break;
        default: key = 78; break;
      }
      
      chars[n] = (char) (chars[n] ^ key);
    }
    
    // Interning makes each result share the pooled instance of any equal string.
    return new String(chars).intern();
  }
}
