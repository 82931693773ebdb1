/*
 * A tab-header label that reads its text live from the tabbed pane, so it always shows the current
 * title of the tab holding its header component.
 */
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

class TabTitleLabel extends JLabel {
    
    final JTabbedPane tabbedPane;
    final TabHeaderPanel tabComponent;
    
    TabTitleLabel(TabHeaderPanel tabComponent, JTabbedPane tabbedPane) {
        this.tabComponent = tabComponent;
        this.tabbedPane = tabbedPane;
    }
    
    @Override
    public String getText() {
        // This returns null when there is no pane or the header is not a tab component there,
        // since indexOfTabComponent gives -1 in that case.
        int i = this.tabbedPane == null ? -1 : this.tabbedPane.indexOfTabComponent(this.tabComponent);
        if (i != -1)
            return this.tabbedPane.getTitleAt(i);
        return null;
    }
}
