import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Adds a three-item menu to a menu bar and handles all three items in a single listener. Its
 * labels and dialog text come from a class-wide string table that the static initializer fills
 * before any instance exists. The first item opens a ToolWindow widget through the script host.
 * The second prompts for a name and registers a new Entry unless a file with that name already
 * exists under the base path. The third shows an information dialog built from three table
 * strings. Every handler logs its own exceptions, so a failure never reaches Swing.
 */
public class ToolsMenu2 implements ActionListener
{
    /**
     * A field initializer, so it runs before the constructor body. Reading strings here is valid
     * because the static table is complete by then.
     */
    protected JMenu menu = new JMenu(strings[10]);
    
    protected JMenuItem openItem;
    protected JMenuItem newItem;
    protected JMenuItem aboutItem;
    
    public ToolsMenu2(JMenuBar bar)
    {
    	try
    	{
    		bar.add(menu);

            openItem = addItem(menu, strings[11]);
            newItem = addItem(menu, strings[8]);
            aboutItem = addItem(menu, strings[1]);
    	}
    	catch (Exception ex) {ErrorLog.log(ex);}
    }

    /**
     * Registers this object as the listener, so actionPerformed tells items apart by identity. It
     * returns null if creation fails, which makes the matching branch unreachable.
     */
    protected JMenuItem addItem(JMenu menu, String item)
    {
        try
        {
        	JMenuItem menuItem = new JMenuItem(item);

        	menu.add(menuItem);

        	menuItem.addActionListener(this);

            return menuItem;
        }
        catch (Exception ex)
        {
        	ErrorLog.log(ex);
        }

        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
        	ScriptHost engine = AppContext.getInstance().getScriptHost();
        	
            // Compares event sources by reference against the stored items. An event from any
            // other source does nothing.
            if (e.getSource() == openItem)
            {
                // Takes the script host from AppContext, while createEntry uses AppContext2.
                engine.openWidget(ToolWindow.class.getName(), strings[12], strings[12], true);
                return;
            }
            else if (e.getSource() == newItem)
            {
                createEntry();
                return;
            }
            else if (e.getSource() == aboutItem)
            {
                showAbout();
                return;
            }
        }
        catch (Exception ex)
        {
        	ErrorLog.log(ex);
        }
    }

    protected void createEntry()
    {
        try
        {
            String fileName = JOptionPane.showInputDialog(null, strings[4], strings[8], JOptionPane.PLAIN_MESSAGE);

            // Stops on cancel (null) or empty input, and again if normalizing leaves nothing.
            if (fileName == null) return;
            if (fileName.length() < 1) return;

            fileName = CsvParser.normalizeName(fileName, true);

            if (fileName.length() < 1) return;

            AppContext2 app = AppContext2.getInstance();

            // The base path and name are joined with nothing inserted between them. An existing
            // file there shows an error dialog and creates no entry.
            if (FileUtil.exists(app.getBasePath() + "" + fileName))
            {
                JOptionPane.showMessageDialog(null, strings[6], strings[6], JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The new entry gets two boolean properties set to false and the normalized name under
            // one key, before it is handed to the application.
            Entry entry = new Entry(new EntryTable());

            entry.properties.setBoolean(strings[9], false);
            entry.properties.setBoolean(strings[5], false);

            entry.properties.put(strings[7], fileName);

            app.addEntry(entry);
        }
        catch (Exception ex)
        {
        	ErrorLog.log(ex);
        }
    }

    protected void showAbout()
    {
        try
        {
            // Three table strings are concatenated in order 3, 2, 0 to form the message.
            String text = strings[3] + strings[2] + strings[0];
            
            JOptionPane dialog = new JOptionPane();

            dialog.setMessage(text);
            dialog.setMessageType(JOptionPane.INFORMATION_MESSAGE);

            // The dialog's title reuses the third menu label.
            JDialog view = dialog.createDialog(null, strings[1]);
            view.setVisible(true);
        }
        catch (Exception ex)
        {
        	ErrorLog.log(ex);
        }
    }
	/**
	 * Filled by the static block below; each index has a fixed role in the menu and dialogs.
	 */
	private static final String[] strings;

    static {
        // Fills thirteen slots, one per outer pass. Each char is XORed with a mask picked by
        // position mod 5 using this class's masks, and the result is interned. Step -1 stores slot
        // 0, each case k stores slot k+1, and case 11 stores slot 12 and publishes the array.
        String[] decoded = new String[13];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int mode;
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int mask;
                        switch (pos % 5) {
                            case 0:
                                mask = 48;
                                break;
                            case 1:
                                mask = 127;
                                break;
                            case 2:
                                mask = 91;
                                break;
                            case 3:
                                mask = 3;
                                break;
                            default:
                                mask = 45;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        // Only one char is converted per inner pass. Control then returns to the
                        // end check, so the loop alternates between converting and checking until
                        // every char is done.
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    mode = 1;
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
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            target[slot] = value;
                            target = decoded;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            continue outer;
                        case 9:
                            target[slot] = value;
                            target = decoded;
                            slot = 11;
                            encoded = "";
                            step = 10;
                            continue outer;
                        case 10:
                            target[slot] = value;
                            target = decoded;
                            slot = 12;
                            encoded = "";
                            step = 11;
                            continue outer;
                        case 11:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
    }
}
