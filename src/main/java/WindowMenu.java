/*
 * Builds a Desktop window menu again each time it opens. It holds tile and cascade items, a
 * separator when frames exist, and one WindowMenuItem per internal frame, and it is emptied when
 * it closes. Tile and cascade pass to the Desktop. Picking a frame item brings that frame to the
 * front and selects it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowMenu extends JMenu implements ActionListener, MenuListener {
    /**
     * Created once and re-added on every rebuild; their listeners are added only once in the
     * constructor, so re-adding them does not stack listeners.
     */
    private JMenuItem tileItem = new JMenuItem(strings[2]);
    private JMenuItem cascadeItem = new JMenuItem(strings[0]);
    private Desktop desktop;

    public WindowMenu(Desktop desktop) {
        try {
            this.desktop = desktop;
            this.setText(strings[1]);

            tileItem.addActionListener(this);
            cascadeItem.addActionListener(this);
            this.addMenuListener(this);
        } catch (Exception exp) {
            ErrorLog.report(exp);
        }
    }

    public void menuCanceled(MenuEvent e) {
    }

    public void menuDeselected(MenuEvent e) {
        // Emptying the menu on close drops the items of frames that may since have closed.
        this.removeAll();
    }

    public void menuSelected(MenuEvent e) {
        try {
            rebuildWindowList();
        } catch (Exception exp) {
            ErrorLog.report(exp);
        }
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == tileItem) {
                desktop.tileFrames();
                return;
            }
            if (e.getSource() == cascadeItem) {
                desktop.cascadeFrames();
                return;
            }
            if (e.getSource() instanceof WindowMenuItem) {
                WindowMenuItem item = (WindowMenuItem) e.getSource();
                WindowMenuItem.getFrame(item).moveToFront();
                // If selecting the frame throws, the exception is caught below and reported, but
                // the frame has already moved to the front.
                WindowMenuItem.getFrame(item).setSelected(true);
            }
        } catch (Exception exp) {
            ErrorLog.report(exp);
        }
    }

    private void rebuildWindowList() {
        boolean debugOnNext = Desktop.debugFlag;
        try {
            // Clears the old entries first so items do not pile up across openings.
            this.removeAll();
            JInternalFrame[] frames = desktop.getAllFrames();

            this.add(tileItem);
            this.add(cascadeItem);
            if (frames.length > 0)
                this.addSeparator();

            // With no frames, tile and cascade stay in the menu but are disabled.
            this.tileItem.setEnabled(frames.length > 0);
            this.cascadeItem.setEnabled(frames.length > 0);

            for (int i = 0; i < frames.length; i++) {
                WindowMenuItem item = new WindowMenuItem(this,
                        frames[i]);
                // Only the first frame's item is shown as checked.
                item.setState(i == 0);
                // Each new item gets this menu as its listener; the items are thrown away at the
                // next removeAll, so listeners do not build up.
                item.addActionListener(this);
                this.add(item);

                if (debugOnNext)
                    break;
            }
        } catch (Exception exp) {
            ErrorLog.report(exp);
        }
    }

    private static final String[] strings;

    static
    {
        String[] encoded = { "", "", "" };
        String[] strs = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strs[i] = decode(encoded[i]);
        }
        strings = strs;
    }

    // Reverses the XOR encoding of the string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
