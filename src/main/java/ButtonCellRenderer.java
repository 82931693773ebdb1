/*
 * Renders every table cell with this same button, setting its text to the cell value's toString,
 * or to empty text for null. Unselected cells use the table foreground and a background from
 * UIManager under COLOR_KEY. Selected cells use the table's selection colors unless Project2.flag
 * is set, in which case they look unselected.
 */
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ButtonCellRenderer extends JButton
                                implements TableCellRenderer
{
 private static final String COLOR_KEY = decode("");

 public ButtonCellRenderer()
 {
  super();
  // The button must be opaque, or the background chosen per cell is not painted.
  setOpaque(true);
 }

 @Override
 public Component getTableCellRendererComponent
 (
  JTable   table,
  Object     v,
  boolean     isSelected, 
  boolean     hasFocus,
  int         row, 
  int         col
 )
 {
  if(isSelected)
  {
   setForeground(table.getSelectionForeground());
   setBackground(table.getSelectionBackground());
   // The flag overrides the selection colors just set, so a selected cell looks exactly like an
   // unselected one.
   if(Project2.flag)
   {
    setForeground(table.getForeground());
    setBackground(UIManager.getColor(COLOR_KEY));
   }
  }
  else
  {
   setForeground(table.getForeground());
   setBackground(UIManager.getColor(COLOR_KEY));
  }
  setText((v ==null) ? "" : v.toString());
  return this;
 }

 // The string is stored XOR-ed with a repeating five-value key
 private static String decode(String coded)
 {
  char[] chars = coded.toCharArray();
  for(int k=0; k<chars.length; ++k)
  {
   int mask;
   switch(k % 5)
   {
    case 0: mask = 14; break;
    case 1: mask = 12; break;
    case 2: mask = 19; break;
    case 3: mask = 52; break;
    default: mask = 9; break;
   }
   chars[k] = (char)(chars[k] ^ mask);
  }
  return new String(chars).intern();
 }
}
