/*
 * Builds the header shown on a tab of a JTabbedPane: a title label followed by a close button,
 * placed left to right with no layout gaps. The owning pane is held only through a weak reference,
 * so the header does not keep it reachable. All headers share one static click listener, which
 * other classes get through getClickListener.
 */
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabHeaderPanel
  extends JPanel{

  public TabHeaderPanel(JTabbedPane owner){
    // Zero gaps keep the header compact; the spacing comes from the empty borders set below.
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    try{
      if(owner == null){
        // A null owner is rejected; the exception is caught and reported below, which leaves the
        // panel with no children.
        throw new NullPointerException(message);
      }
      tabbedPaneRef = new WeakReference<JTabbedPane>(owner);
      // Not opaque, so the tab's own background shows through.
      setOpaque(false);
      JLabel tabTitle = new TabTitleLabel(this, owner);
      add(tabTitle);
      // A 5-pixel right border separates the title from the close button.
      tabTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
      add(new TabCloseButton(this));
      setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }

  static MouseListener getClickListener(){
    return clickListener;
  }

  // Strings are stored masked with a five-value XOR key.
  private static String decode(String encoded){
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; ++i){
      int key;
      switch(i % 5){
        case 0: key = 17; break;
        case 1: key = 122; break;
        case 2: key = 2; break;
        case 3: key = 2; break;
        default: key = 77; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  protected WeakReference<JTabbedPane> tabbedPaneRef;

  private static final MouseListener clickListener = new TabClickListener();

  private static final String message =
    decode("");
}
