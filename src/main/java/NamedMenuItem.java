/*
 * A menu item that carries a title and a description, both set by the constructor.
 */
import javax.swing.JMenuItem;

public class NamedMenuItem extends JMenuItem
{
   public String title = "";
   public String description = "";
   
   public NamedMenuItem(String t, String d)
   {
      title = t;
      description = d;
   }
}
