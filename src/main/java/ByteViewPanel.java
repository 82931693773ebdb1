/*
 * Shows the bytes of a Branch as a list of 40 text lines of 80 bytes each, either as raw bytes or
 * decoded with one of three named charsets picked in a combo box. The constructor registers with
 * the source's notifier and builds a label-and-combo row above a scrolling list. Change
 * notifications from the source (onChange) and combo selection changes (itemStateChanged) both
 * lead to refreshLines, which builds a fresh model and swaps it into the list. Exceptions are
 * passed to ThemisPortal.reportError rather than thrown.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ByteViewPanel
  extends BoxPanel
  implements ItemListener, SelectionListener{

  public ByteViewPanel(Branch input){
    super(Orientation.Vertical, 3, null);
    try{
      dataSource = input;
      // Registering here lets onChange rebuild the lines whenever this branch notifies.
      dataSource.getNotifier().addListener(this);
      BoxPanel menu = addBox(
        Orientation.Horizontal,
        3,
        null,
        0);
      menu.addComponent(new JLabel(TEXT[7]), 0);
      menu.addComponent(viewModeBox, 10);
      // Items are added in the order that refreshLines reads by index: 0 shows raw bytes, and 1 to
      // 3 use the charsets TEXT[0], TEXT[1] and TEXT[2]. Reordering these calls changes that
      // mapping.
      viewModeBox.addItem(TEXT[8]);
      viewModeBox.addItem(TEXT[6]);
      viewModeBox.addItem(TEXT[3]);
      viewModeBox.addItem(TEXT[5]);
      // The listener is attached only after this, so neither this selection nor the automatic
      // first-item selection triggers a refresh; the list stays empty until the source notifies.
      viewModeBox.setSelectedIndex(3);
      viewModeBox.addItemListener(this);
      lineList.setFont(new Font(TEXT[4], Font.PLAIN, 12));
      addComponent(new JScrollPane(lineList), 10);
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }

  protected void refreshLines(){
    final boolean dbgOut = RuntimeFlags.level != 0;
    try{
      DefaultListModel<String> model = new DefaultListModel<String>();
      // An invalid source shows an empty list rather than stale lines.
      if(!dataSource.isValid()){
        lineList.setModel(model);
        return;
      }
      // The loops below need at least 3200 bytes (40 × 80); a shorter array throws, the catch
      // reports it, and the list keeps its previous model.
      byte[] data = dataSource.getBytes();
      // 40 lines of 80 bytes each.
      boolean rawShown = false;
      if(viewModeBox.getSelectedIndex() == 0){
        for(int i = 0; i < 40; ++i){
          model.addElement(
            new String(data, 80 * i, 80)
          );
          if(dbgOut) break;
        }
        // With the debug flag set, rawShown stays false, so mode 0 also falls through to the
        // charset pass.
        if(!dbgOut) rawShown = true;
      }
      if(!rawShown){
        String charsetName = "";
        if(viewModeBox.getSelectedIndex() == 1){
          charsetName = TEXT[0];
        }
        else if(viewModeBox.getSelectedIndex() == 2){
          charsetName = TEXT[1];
        }
        else if(viewModeBox.getSelectedIndex() == 3){
          charsetName = TEXT[2];
        }
        // The named-charset constructor throws for an unknown charset name, and the catch below
        // reports it.
        for(int i = 0; i < 40; ++i){
          model.addElement(
            new String(data, 80 * i, 80, charsetName)
          );
          if(dbgOut) break;
        }
      }
      // The model is installed only after it is fully built, so a failure part way through never
      // shows a partial list.
      lineList.setModel(model);
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }
  
  public void onChange(Object source, Object descriptor){
    try{
      // Notifications from any other source are ignored.
      if(source != dataSource) return;
      refreshLines();
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }

  public void itemStateChanged(ItemEvent e){
    try{
      refreshLines();
    }
    catch(Exception ex){ThemisPortal.reportError(ex);}
  }

  // Strings are stored masked with a five-value XOR key.
  private static String decode(String encoded){
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; ++i){
      int key;
      switch(i % 5){
        case 0: key = 87; break;
        case 1: key = 118; break;
        case 2: key = 27; break;
        case 3: key = 77; break;
        default: key = 104; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private static final String[] TEXT = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

  protected Branch dataSource;
  protected JComboBox<String> viewModeBox = new JComboBox<String>();
  protected JList<String> lineList = new JList<String>();
}
