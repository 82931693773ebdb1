/*
 * Builds a tabbed settings view from three panels that share a context, mode and data kind. A tree
 * tab is inserted between the first and second panels only for two particular modes when the kind
 * is Geometry. The tree tab lists the groups of a session buffer, which is chosen by the mode, and
 * each group's items. Errors while building are logged rather than thrown, so the view always gets
 * constructed.
 */
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SettingsTabs extends JTabbedPane {
    protected AppContext context;
    protected MainPanel mainPanel;
    protected PagePanel pagePanel;
    protected SettingsPage settingsPanel;
    protected boolean withGeometry = false;
    protected DataKind kind;
    public String mode;
    // Control-flow flag; zero in normal operation.
    public static int earlyExit;
    private static final String[] strings;

    public SettingsTabs(AppContext context, String mode, DataKind type) {
        super();
        try {
            this.context = context;
            this.mode = mode;
            // The mode is matched case-insensitively against two constants. A null mode throws
            // here, and the error is logged before any tab is added.
            boolean effectivelyGeometry = mode.equalsIgnoreCase(strings[1]) || mode.equalsIgnoreCase(strings[3]);
            this.withGeometry = effectivelyGeometry;
            this.mainPanel = new MainPanel(this.context, this.mode, type);
            this.pagePanel = new PagePanel(this.context, this.mode, type);
            this.settingsPanel = new SettingsPage(this.context, this.mode, type);
            addTab(strings[5], this.mainPanel);
            // Both conditions are needed: a matching mode with any other data kind gets no tree
            // tab.
            if (this.withGeometry && DataKind.Geometry == type) {
                addTab(strings[2], createTreeTab(mode));
            }
            // Tabs added before an exception stay in place, because the error is only logged.
            addTab(strings[0], this.pagePanel);
            addTab(strings[4], this.settingsPanel);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Returns a box with a summary label and a tree of the selected buffer. If building fails, it
     * returns an empty JLabel so the caller still has a component to add.
     */
    protected JComponent createTreeTab(String mode) {
        int i = earlyExit;
        try {
            BoxPanel box = new BoxPanel(Orientation.Vertical, 3, null);
            // Only the first geometry mode picks the primary buffer; every other mode, including
            // the second geometry mode, gets the secondary one.
            Buffer buffer = mode.equalsIgnoreCase(strings[1]) ? Session.getInstance().getPrimaryBuffer() : Session.getInstance().getSecondaryBuffer();
            int count = buffer.size();
            if (count < 1) {
                box.addComponent(new JLabel(strings[9]), 0);
            }
            // With the flag set, the count label follows the empty label as well.
            if (count >= 1 || i != 0) {
                box.addComponent(new JLabel(String.format(strings[7], Integer.valueOf(count))), 0);
            }
            JTree tree = new JTree();
            box.addComponent(new JScrollPane(tree), 10);
            // The empty root serves both cases: it is the only node shown when the buffer is
            // empty, and it is hidden below once groups are added.
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
            DefaultTreeModel model = new DefaultTreeModel(root);
            if (count < 1) {
                tree.setModel(model);
                return box;
            }
            ArrayList groups = buffer.values();
            tree.setRootVisible(false);
            Iterator it = groups.iterator();
            while (it.hasNext()) {
                Group group = (Group) it.next();
                // Each group node shows its id, rows, cols and depth as four integers, passed to
                // the format in that order.
                DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(String.format(strings[6], Integer.valueOf(group.id), Integer.valueOf(group.rows), Integer.valueOf(group.cols), Integer.valueOf(group.depth)));
                root.add(groupNode);
                Iterator it2 = group.items.iterator();
                while (it2.hasNext()) {
                    Item item = (Item) it2.next();
                    // Each item's value is narrowed to float before formatting, so wide values
                    // lose precision in the label.
                    groupNode.add(new DefaultMutableTreeNode(String.format(strings[8], item.name, Float.valueOf((float) item.value))));
                    // A nonzero flag stops after the first item of the first group.
                    if (i != 0) {
                        break;
                    }
                }
                if (i != 0) {
                    break;
                }
            }
            // The model is set only after all nodes are added, so the tree is built fully before
            // it is shown.
            tree.setModel(model);
            return box;
        } catch (Exception e) {
            ErrorLog.log(e);
            return new JLabel();
        }
    }

    // Reverses the XOR applied to the class's string constants.
    private static String decode(String text) {
        // Each character is XORed with one of five keys, chosen by its index modulo 5. The result
        // is interned, so equal constants share one instance.
        char[] chars = text.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        // Ten constants serve as mode names, tab titles, labels and format patterns, and they must
        // be filled before any constructor runs.
        String[] decoded = new String[10];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        strings = decoded;
    }
}
