import javax.swing.JMenuItem;

public class NamedMenuItem2 extends javax.swing.JMenuItem
{
    public boolean pinned = false;
    public String text = "";

    /* *
     * create a new named menu item with a text attribute
     * @param text the textual representation of the menu item
     */
    public NamedMenuItem2(String text)
    {
        this.text = text;
    }
}
