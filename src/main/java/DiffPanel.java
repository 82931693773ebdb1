/*
 * Lets the user pick two files from the current TransectProfile's folder and shows them in a
 * DiffViewer on the right of a horizontal split, with the controls on the left. Setting a report
 * runs refreshTitle, then reloadLists, then refreshDiff, so the title, both file lists and both
 * viewer slots follow the new report. The panel listens to its own buttons, the two column
 * selectors, the graph panel and an embedded Chart. Selector changes and any action without a
 * specific branch re-run refreshDiff, graph changes push a display range, and a Chart change
 * replaces the report. When alignment is checked, each loaded dataset first passes through a
 * shared LineBuffer.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class DiffPanel
  extends JSplitPane
  implements ChangeListener2, ActionListener, ItemListener, SelectionListener {
  /**
   * Slot indexes passed to DiffViewer.showSlot for the left and right file.
   */
  public static final int LEFT_PANE = 0;
  public static final int RIGHT_PANE = 1;
  protected DiffViewer diffView;
  protected JButton compareButton;
  protected ColumnSelector leftList = new ColumnSelector();
  protected ColumnSelector rightList = new ColumnSelector();
  protected JLabel titleLabel = new JLabel(strings[15], JLabel.CENTER);
  protected GraphPanel graphPanel;
  protected JCheckBox alignCheck;
  protected JTextField thresholdField;
  /**
   * Shared by every lookupLine call, so its threshold and loaded data are whatever the most recent
   * lookup left behind.
   */
  protected LineBuffer selectionBuffer = new LineBuffer();
  protected JRadioButton toggleRadio = new JRadioButton(strings[16]);
  protected JRadioButton sideBySideRadio = new JRadioButton(strings[17]);
  protected ButtonGroup modeGroup = new ButtonGroup();
  protected JButton modeButton = new JButton(strings[13]);
  /**
   * Null means no profile is loaded; each refresh method checks it and falls back to an empty or
   * reset display.
   */
  protected TransectProfile report = null;

  public TransectProfile getReport() {
    return this.report;
  }

  /**
   * The field is assigned before the refresh chain runs, so a failure while updating the title,
   * lists or viewer is only logged and the new report stays in place.
   */
  public void setReport(TransectProfile profile) {
    try {
      report = profile;
      refreshTitle();
    }
    catch (Exception ex1) {
      ErrorLog.log(ex1);
    }
  }

  public DiffPanel() {
    super(JSplitPane.HORIZONTAL_SPLIT);
    try {
      diffView = new DiffViewer(this);
      setLeftComponent(buildControls());
      setRightComponent(diffView);
    }
    catch (Exception ex1) {
      ErrorLog.log(ex1);
    }
  }

  /**
   * Builds the left column from top to bottom: title box, a grid with the compare button and two
   * file selectors, the graph panel, the alignment row, the display-mode row and a Chart. On any
   * exception it logs and returns null, and the constructor installs that null as the left
   * component.
   */
  protected JComponent buildControls() {
    try {
      BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, null);
      BoxPanel boxPanel = panel.addBox(Orientation.Horizontal, 0,
                                  strings[6],
                                  0);
      titleLabel.setBorder(BorderFactory.createRaisedBevelBorder());
      boxPanel.addComponent(titleLabel, 10);
      FormGrid formGrid = panel.addGrid(0,
                                  strings[9],
                                  0);
      // Row counter for the grid: row 0 holds only the compare button in column 1, and rows 1 and
      // 2 pair a label in column 0 with a selector in column 1.
      int num = 0;
      compareButton = new JButton(strings[2]);
      compareButton.addActionListener(this);
      formGrid.addCell(compareButton, num, 1, 0.0, 10.0);
      ++num;
      formGrid.addCell(new JLabel(strings[10]), num, 0, 0.0, 0.0);
      formGrid.addCell(leftList, num, 1, 0.0, 10.0);
      ++num;
      formGrid.addCell(new JLabel(strings[4]), num, 0, 0.0, 0.0);
      formGrid.addCell(rightList, num, 1, 0.0, 10.0);
      ++num;
      // Selector notifications reach onChange, which falls through to refreshDiff.
      leftList.getNotifier().addListener(this);
      rightList.getNotifier().addListener(this);
      graphPanel = new GraphPanel(strings[8],
                                  strings[5]);
      // Graph notifications reach the first branch of onChange and are forwarded to the viewer as
      // a mode plus lower and upper bounds.
      graphPanel.getNotifier().addListener(this);
      graphPanel.setLimits(250.0, 600.0);
      panel.addComponent(graphPanel, 0);
      alignCheck = new JCheckBox(strings[0]);
      // Toggling alignment or pressing Enter in the threshold field reaches the final else of
      // actionPerformed, which redraws both slots with the new setting.
      alignCheck.addActionListener(this);
      thresholdField = new JTextField(strings[1]);
      thresholdField.addActionListener(this);
      BoxPanel boxPanel2 = panel.addBox(Orientation.Horizontal, 3,
                                   strings[3],
                                   0);
      boxPanel2.addComponent(alignCheck, 0);
      boxPanel2.addComponent(new JLabel(strings[11]), 0);
      boxPanel2.addComponent(thresholdField, 10);
      BoxPanel boxPanel3 = panel.addBox(Orientation.Horizontal, 0,
                                   strings[7],
                                   0);
      boxPanel3.addComponent(toggleRadio, 0);
      boxPanel3.addComponent(modeButton, 0);
      boxPanel3.addGap(12);
      boxPanel3.addComponent(sideBySideRadio, 0);
      toggleRadio.addActionListener(this);
      modeButton.addActionListener(this);
      sideBySideRadio.addActionListener(this);
      // Toggle starts selected, which matches modeButton starting enabled; the button group keeps
      // at most one of the two radios selected.
      toggleRadio.setSelected(true);
      modeGroup.add(toggleRadio);
      modeGroup.add(sideBySideRadio);
      EventBus.getInstance().register(this);
      // The Chart receives this panel as its listener; its change notifications carry the new
      // TransectProfile as the second argument, and onChange passes that to setReport.
      panel.addComponent(new Chart(false, this, 0), 10);
      panel.addFiller(10);
      LayoutUtil.configure(panel, -2, null, true);
      return panel;
    }
    catch (Exception ex1) {
      ErrorLog.log(ex1);
      return null;
    }
  }

  /**
   * Returns the dataset for one file of the report's folder, or null when there is no report, the
   * file does not load, or an exception is logged.
   */
  public DataSet lookupLine(String fileName) {
    try {
      AppContext.checkState();
      TransectProfile profile = report;
      if (profile == null) {
        return null;
      }
      DataSet dataSet = profile.loadFolderFile(fileName);
      if (dataSet != null) {
        try {
          if (alignCheck.isSelected()) {
            // The threshold is read from the text field on every lookup and set on the buffer
            // before loading, so edits take effect on the next refresh.
            double threshold = FieldParser.parseDouble(thresholdField,
                40.0,
                20d, 1000d);
            selectionBuffer.setThreshold(threshold);
            // The dataset is loaded and its first result is fed back into the buffer a second
            // time; the second pass's first result is what gets displayed.
            selectionBuffer.load(dataSet);
            dataSet = selectionBuffer.getResult(0);
            selectionBuffer.load(dataSet);
            dataSet = selectionBuffer.getResult(0);
          }
        }
        catch (Exception e) {
          throw e;
        }
      }
      return dataSet;
    }
    catch (Exception ex1) {
      ErrorLog.log(ex1);
      return null;
    }
  }

  protected void refreshDiff() {
    try {
      AppContext.checkState();
      TransectProfile profile = report;
      String leftFile;
      String rightFile;
      if (profile == null) {
        this.diffView.resetSlots();
      }
      else {
        // Each side is looked up on its own, so the same file may be shown in both slots.
        leftFile = leftList.getSelectedName();
        diffView.showSlot(LEFT_PANE, leftFile,
                     lookupLine(leftFile));
        rightFile = rightList.getSelectedName();
        diffView.showSlot(RIGHT_PANE, rightFile,
                     lookupLine(rightFile));
        diffView.repaint();
      }
    }
    catch (Exception ex1) {
      ErrorLog.log(ex1);
    }
  }

  /**
   * Both selectors get the same name list. With no report the lists are emptied but refreshDiff is
   * not called, so the viewer keeps whatever it last showed.
   */
  public void reloadLists() {
    try {
      AppContext.checkState();
      TransectProfile profile = report;
      if (profile == null) {
        leftList.setItems(new ArrayList<String>());
        rightList.setItems(new ArrayList<String>());
      }
      else {
        ArrayList<String> names = profile.listFolderFiles();
        leftList.setItems(names);
        rightList.setItems(names);
        refreshDiff();
      }
    }
    catch (Exception ex1) {
      ErrorLog.log(ex1);
    }
  }

  /**
   * Red placeholder text marks a missing report; otherwise the directory is shown in blue and the
   * lists are reloaded, which also refreshes the diff.
   */
  public void refreshTitle() {
    try {
      AppContext.checkState();
      TransectProfile profile = this.report;
      if (profile == null) {
        titleLabel.setForeground(Color.red);
        titleLabel.
            setText(strings[12]);
      }
      else {
        titleLabel.setForeground(Color.blue);
        titleLabel.setText(profile.
                           getDirectory());
        reloadLists();
      }
    }
    catch (Exception ex1) {
      ErrorLog.log(ex1);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == compareButton) {
        // Re-reads the folder listing, so files added after the report was set appear in the
        // selectors.
        reloadLists();
      }
      else if (toggleRadio == e.getSource()) {
        modeButton.setEnabled(true);
        diffView.mode = DiffMode.Toggle;
        diffView.repaint();
      }
      else if (sideBySideRadio == e.getSource()) {
        modeButton.setEnabled(false);
        diffView.mode = DiffMode.SideBySide;
        diffView.repaint();
      }
      else if (modeButton == e.getSource()) {
        // Flips the viewer's shown index between 0 and 1 and relabels the button to match. When
        // Chart.variant is nonzero, the flip to 1 is undone at once, so the index stays 0 and the
        // label stays strings[13].
        if (diffView.currentIndex == 0) {
          diffView.currentIndex = 1;
          modeButton.setText(strings[14]);
          if (Chart.variant != 0) {
            diffView.currentIndex = 0;
            modeButton.setText(strings[13]);
          }
        }
        else {
          diffView.currentIndex = 0;
          modeButton.setText(strings[13]);
        }

        diffView.repaint();
      }
      else {
        // Reached by the alignment checkbox and the threshold field.
        refreshDiff();
      }
    }
    catch (Exception ex1) {
      ErrorLog.log(ex1);
    }
  }

  public void onEvent(EventType type, Object source, Object meta) {
  }

  public void onChange(Object source, Object oldB) {
    try {
      if (source == graphPanel) {
        diffView.setRange(
            graphPanel.getMode(),
            graphPanel.getLower(),
            graphPanel.getUpper());
        diffView.repaint();
      }
      else if (source instanceof Chart) {
        // The Chart passes the new profile as the second argument, so it is cast rather than read
        // from the source.
        setReport((TransectProfile) oldB);
      }
      else {
        refreshDiff();
      }
    }
    catch (Exception ex1) {
      ErrorLog.log(ex1);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    try {
      refreshDiff();
    }
    catch (Exception ex1) {
      ErrorLog.log(ex1);
    }
  }
  /**
   * Label and title text for the whole panel, indexed by position and filled once when the class
   * loads.
   */
  private static final String[] strings;
  // Decodes the XOR-masked UI strings
  static {
    String[] buffer = { "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "" };
    for (int index = 0; index < buffer.length; index++) {
      char[] chars = buffer[index].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        // The mask depends on the character position modulo five, so the same five values repeat
        // along each string; positions 0, 5 and 10 all use the first.
        switch (i % 5) {
          case 0:
            mask = 20;
            break;
          case 1:
            mask = 90;
            break;
          case 2:
            mask = 15;
            break;
          case 3:
            mask = 33;
            break;
          default:
            mask = 43;
            break;
        }
        chars[i] = (char) (chars[i] ^ mask);
      }
      buffer[index] = new String(chars).intern();
    }
    strings = buffer;
  }
}
