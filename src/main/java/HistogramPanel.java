/*
 * Draws histogramData's counts as a bar chart on a logarithmic vertical scale and reports which
 * bar the mouse is nearest. paintComponent fills the background, draws power-of-ten grid lines
 * with labels, then one blue bar and one 1-based index label per value, and records each bar's
 * center x in barCenters. mouseMoved uses those centers to set selectedBar and then tells
 * notifier's listeners. It ignores the pointer until a paint has finished and set ready, so a full
 * paint must come before any selection.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/* ------------------------------------------------------------------------------------------------
   |                                        HistogramPanel                                         |
   ------------------------------------------------------------------------------------------------ */

public class HistogramPanel extends JPanel implements MouseMotionListener
{
   /**
    * With null data only the background is painted and ready stays false.
    */
   public SavedRecord histogramData = null;
   /**
    * Set only at the end of a paint that completes without error; mouseMoved does nothing while it
    * is false.
    */
   public boolean ready = false;
   /**
    * Center x of each bar from the last paint; it starts as 100 zeros and is reallocated to the
    * value count during painting.
    */
   public int[] barCenters = new int[100];
          
   /**
    * Used to erase the whole panel, so it is the background color; the bars themselves are drawn
    * in blue.
    */
   public Color barColor;
   
   public Preview notifier = new Preview();   // Inform listeners when the selected bar is updated.
   
   /**
    * Index of the bar nearest the pointer, counting from 0.
    */
   public int selectedBar = 0;
   
   final PickHistogramWidget widget;
   
/* ---------------------------------------------- HistogramPanel ------------------------------------------ */

  public HistogramPanel(PickHistogramWidget w)
 {
   super();
   
   boolean flag = DebugFlags3.singlePass;
   
   widget = w;
          
   addMouseMotionListener(this);
   
   if (AppContext2.flipFlags) DebugFlags3.singlePass = !flag;
 }
 
/* --------------------------------------------- mouseDragged --------------------------------------------- */
 
   @Override
   public void mouseDragged(MouseEvent event) { }
   
/* --------------------------------------------- mouseMoved ----------------------------------------------- */

   @Override
   public void mouseMoved(MouseEvent event)
   {
     try {
     if (!ready) return;
             
     // Linear search for the center nearest the pointer's x; the strict less-than keeps the lower
     // index on a tie, so a pointer at x 150 with centers 140 and 160 selects the first.
     selectedBar = 0;
     
     int closestDistance = 100000;
         
     for (int i=0; i<barCenters.length; i++) 
     { 
       if (Math.abs(event.getX() - barCenters[i]) < closestDistance)
       {
         closestDistance = (Math.abs(event.getX() - barCenters[i]));
         selectedBar = i;
       }
         
     if (DebugFlags3.singlePass) break;
     }

      // Listeners are told on every move, even when selectedBar has not changed.
      notifier.notifyListeners(this, null);
      }
   catch (Exception e) { ErrorLog.log(e); }
 }   
 
/* --------------------------------------------- paintComponent ------------------------------------------- */
 
 @Override
 public void paintComponent(Graphics g)
 {
   // Cleared first, so a paint that returns early or throws leaves mouse selection off.
   try { ready = false;
     
   Dimension d = getSize();
   
   Graphics2D g2 = (Graphics2D) g;
   
   // ----------------------------------------------------------------------------------------------
   // Erase panel.
   // ----------------------------------------------------------------------------------------------

   g2.setColor(barColor);              
   g2.fillRect(0, 0, d.width, d.height);
 
   // Null data returns here with ready still false.
   if (histogramData == null) return;
   
   // ----------------------------------------------------------------------------------------------
   // Initialize the dimensional parameters of this panel.
   // ----------------------------------------------------------------------------------------------
   
   final int leftOffset = 90;
   final int bottomOffset = 40;
  
   // The width left of the label margin is split evenly with a floor of 5; e.g. width 590 and 10
   // values give 500/10 = 50. An empty values array divides by zero, and the catch logs the
   // ArithmeticException.
   int barWidth = Math.max((d.width - leftOffset)/(histogramData.values.length), 5);
   int insetWidth = barWidth - 3;
   // The inset is forced odd so a bar can be centered on one pixel column; width 50 gives inset 47
   // and half-width 23, and width 5 gives inset 2, rounded up to 3, and half-width 1.
   insetWidth = (insetWidth % 2 == 0) ? insetWidth + 1 : insetWidth;
   int insetWidth05 = insetWidth/2;
   int borderWidth = barWidth - insetWidth;
   int maximumValue = histogramData.maxValue();
   
   int l10max = 10;
   
   // Raises the top of the scale to the smallest power of ten that is at least the maximum; 250
   // gives 1000, while 100 stays at 100.
   while (maximumValue > l10max)
   {
     l10max = l10max * 10;
     
     if (DebugFlags3.singlePass) break;
   }
   
   int vertZero   = d.height - bottomOffset;
   // The baseline sits 40 pixels above the bottom, and a count of 1 is drawn 7 pixels above it.
   int vertOffset = vertZero - 7;  // Upper tic. Position of Log10(1) = 0.
   
   // ----------------------------------------------------------------------------------------------
   // Get vertical scale factor for magnitudes of bar values.
   // ----------------------------------------------------------------------------------------------
   
   double vertScale = ((7 - vertOffset)/Math.log10(l10max));
   
   // The scale factor is negative, so larger counts go up: a count of 1 maps to vertOffset, and
   // l10max maps to vertOffset + (7 - vertOffset) = 7, seven pixels below the top.
   double yy = vertOffset;
      
   // ----------------------------------------------------------------------------------------------
   // Label the magnitude scale. Note that x,y = upper left corner of text.
   // ----------------------------------------------------------------------------------------------
   
   int hs = g2.getFontMetrics().getHeight();
   
   // One gray grid line and one right-aligned label per power of ten, from 1 up to l10max.
   for (int vl = 1; vl <= l10max; vl = vl * 10)
   {
     int vlPos = (int) (yy + Math.log10(vl)*vertScale);
    
     g2.setColor(Color.LIGHT_GRAY);
     g2.drawLine(leftOffset, vlPos, d.width, vlPos);
     
     String ls = Integer.toString(vl);
     int lsl = g2.getFontMetrics().stringWidth(ls);
           
     g2.setColor(Color.black);
     g2.drawString(ls, leftOffset - lsl - 3, vlPos + 4);
    
     if (DebugFlags3.singlePass) break;
   }
   
   
   // ----------------------------------------------------------------------------------------------
   // Draw left border.
   // ----------------------------------------------------------------------------------------------
   
   try {
   g2.setColor(Color.LIGHT_GRAY);
   g2.drawLine(leftOffset, 0, leftOffset, vertZero);
   
   // ----------------------------------------------------------------------------------------------
   // Draw bottom border.
   // ----------------------------------------------------------------------------------------------
   
   g2.drawLine(leftOffset, vertZero, d.width, vertZero);
   
   // Resizing here keeps barCenters the same length as the data, so mouseMoved searches only real
   // bars.
   if (barCenters.length != histogramData.values.length) barCenters = new int[histogramData.values.length];
   }
   catch (Exception e) { throw e; }
   
   // Right edge, plus padding, of the last index label drawn; it starts far left so the first
   // label is always drawn.
   int lastText = -9999;
   int hsc = leftOffset + 1 + barWidth/2;   // hsc = horizontal scroll coordinate
      
   for (int vb=0; vb<histogramData.values.length; vb++, hsc += barWidth)
   {
     barCenters[vb] = hsc;
    
     // Counts below 1 get no bar, because their logarithm would place them below the count-1 level
     // or at negative infinity.
     if (histogramData.values[vb] >= 1)
     {
       int barMax = (int) (yy + Math.log10(histogramData.values[vb])*vertScale); 
       g2.setColor(Color.BLUE);  

       int ddm = -insetWidth05;
       do
       {
         // Fills the bar with vertical lines from hsc - half to hsc + half, e.g. 47 lines for a
         // half-width of 23.
         g2.drawLine((hsc + ddm), vertZero, (hsc + ddm), barMax);
         ddm++;
         
         if (DebugFlags3.singlePass) break;
       }
       while (ddm <= insetWidth05);
     }
     
     String vs = Integer.toString(vb + 1);
     int vsl = g2.getFontMetrics().stringWidth(vs);
     
     int textLeft = hsc - vsl/2;
     
     // A label is drawn only if it starts past the previous label's end plus 12 pixels, so crowded
     // labels are skipped instead of overlapping.
     if (textLeft > lastText)
     {
       g2.setColor(Color.black);
       g2.drawString(vs, (textLeft), vertZero + 2 + hs);
     
       lastText = textLeft + vsl + 12;
     }
     
     if (DebugFlags3.singlePass) break;
   }   
   
   // ----------------------------------------------------------------------------------------------
   // Label the horizontal scale. Note that x,y = upper left corner of text.
   // ----------------------------------------------------------------------------------------------
    
    g2.setColor(Color.black);
    // The caption starts at the horizontal middle, so its left edge, not its center, is at
    // mid-width.
    g2.drawString(caption, d.width/2, d.height - 3);
  
   ready = true;
   }
   catch (Exception e) { ErrorLog.log(e); }
 }
 
  
/* ------------------------------------------------ caption ----------------------------------------------- */

  private static final String caption = decode("");

  // Reverses the XOR applied to the stored literal.
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    
    for (int n = 0; n < chars.length; n++)
    {
      int key;
      
      switch (n % 5)
      {
        case 0:  key = 91;  break;
        case 1:  key = 81;  break;
        case 2:  key = 106; break;
        case 3:  key = 63;  break;
        default: key = 54;  break;
      }
      
      chars[n] = (char) (chars[n] ^ key);
    }
    
    return new String(chars).intern();
  }
 
}
