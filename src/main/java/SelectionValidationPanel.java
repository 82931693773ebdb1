/*
 * Checks a list of user-chosen file paths and hands the ones that pass to a Project. Any change to
 * the selection list calls isRunning. isRunning calls collectSelected, which opens each item as a
 * Branch, shows an error dialog for each invalid one, adds up the file sizes of the valid ones and
 * writes the filtered list back. isRunning then colours the status label red or blue, depending on
 * whether any items are left. start copies the current items into project.files, and stop runs the
 * check again.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SelectionValidationPanel
  extends BoxPanel
  implements Lifecycle, SelectionListener{

  public SelectionValidationPanel(Project parent){
    super(Orientation.Vertical, 3, null);
    try{
      project = parent;
      addComponent(selectionList, 10);
      addComponent(statusLabel, 0);
      selectionList.getNotifier().addListener(this);
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }

  public void reset(){}
  
  public void onChange(Object source, Object description){
    try{
      // The boolean result is discarded; the call is made for its side effects of filtering the
      // list and updating the label.
      isRunning();
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }

  /**
   * Always returns null, because this panel has no notifier of its own.
   */
  public Preview getStatus(){ return null; }
  
  protected void collectSelected(){
    final boolean dbgOut = Project.verbose;
    try{
      // Reset on each pass so the sum counts only the files kept this time; File.length gives 0
      // for a path that does not exist.
      totalSize = 0;
      ArrayList<String> collected = new ArrayList<String>();
      for(String item: selectionList.getItems()){
        Branch input = new Branch();
        input.open(item);
        if(input.isValid()){
          collected.add(item);
          totalSize += new java.io.File(item).length();
        }
        else{
          JOptionPane.showMessageDialog(
            null, item + TEXT[3], " ", JOptionPane.ERROR_MESSAGE
          );
        }
        // With the verbose flag set, only the first item is checked, so the list written back
        // holds at most that item.
        if(dbgOut) break;
      }
      // Writing the filtered list back removes the invalid paths from the visible list.
      selectionList.setItems(collected, false);
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }
  public boolean isRunning(){
    try{
      collectSelected();
      // An empty list after filtering counts as not ready.
      if(selectionList.getItems().size() < 1){
        statusLabel.setForeground(Color.red);
        statusLabel.setText(TEXT[0]);
        return false;
      }
      statusLabel.setForeground(Color.blue);
      statusLabel.setText(TEXT[1]);
      return true;
    }
    catch(Exception e){
      ThemisPortal.reportError(e);
      return false;
    }
  }
  
  public void start(){
    try{
      // No check is run here; the items are taken as the last isRunning left them.
      project.files = selectionList.getItems();
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }
  
  public void stop(){
    try{
      isRunning();
    }
    catch(Exception e){ThemisPortal.reportError(e);}
  }

  // Strings are stored masked with a five-value XOR key.
  private static String decode(String encoded){
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; ++i){
      int key;
      switch(i % 5){
        case 0: key = 96; break;
        case 1: key = 24; break;
        case 2: key = 119; break;
        case 3: key = 48; break;
        default: key = 29; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private static final String[] TEXT = {
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

  protected Project project;
  protected SelectionList selectionList =
    new SelectionList(TEXT[2]);
  protected JLabel statusLabel = new JLabel(" ");
  protected double totalSize = 0;
}
