/*
 * A Swing panel for editing a min/max range on a ChartPanel's model. A checkbox turns the range
 * and its two text fields on or off, pressing Enter in either field applies a new range, and a
 * button resets it. The chart reports back through onValueChanged, which refreshes both fields
 * from the model, and onValueRemoved, which forwards to the listener. The constructor's listener
 * is held only through a WeakReference. notifyListener therefore calls it while it is still
 * reachable and does nothing once it is collected or when none was given.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangeEditorPanel extends BoxPanel implements ValueListener2, ActionListener {

  protected WeakReference<ValueListener> listenerRef;
  protected ChartPanel chartPanel;
  protected JLabel statusLabel;
  protected JButton resetButton;
  protected JTextField maxField = new JTextField(" ");
  protected JTextField minField = new JTextField(" ");
  protected JCheckBox enableCheckBox = new JCheckBox(strings[3]);
  public static boolean enabled = false;

  private static final String[] strings;
  // XOR-decodes the string table
  static {
    String[] encoded = { "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 5) {
          case 0:
            mask = 115;
            break;
          case 1:
            mask = 22;
            break;
          case 2:
            mask = 78;
            break;
          case 3:
            mask = 77;
            break;
          default:
            mask = 65;
            break;
        }
        chars[i] = (char)(chars[i] ^ mask);
      }
      decoded[index] = (new String(chars)).intern();
    }
    strings = decoded;
  }

  public RangeEditorPanel(ValueListener listener) {
    super(Orientation.Vertical, 0, null);
    try {
      if (listener != null)
        listenerRef = new WeakReference<ValueListener>(listener);
      statusLabel = addLabel("", 0, 0);
      statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
      statusLabel.setForeground(Color.blue);
      addComponent(enableCheckBox, 0);
      // grid
      FormGrid grid = addGrid(0, 0);
      grid.addRow(0, new JLabel(strings[0]), minField);
      grid.addRow(1, new JLabel(strings[1]), maxField);
      // The panel starts with both fields locked until the checkbox is ticked.
      enableCheckBox.setSelected(false);
      minField.setEnabled(false);
      maxField.setEnabled(false);
      minField.addActionListener(this);
      maxField.addActionListener(this);
      enableCheckBox.addActionListener(this);

      // chart
      chartPanel = new ChartPanel(this);
      addComponent(chartPanel, 10);

      resetButton = addButton(strings[2], this, 0);

      LayoutUtil.configure(this, -2, null, true);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public void onValueChanged(Object sender) {
    try {
      double min = getModel().getMin();
      double max = getModel().getMax();
      // The span is passed to formatValue with both bounds; for example, min 2 and max 12 give dy
      // 10 for each.
      double dy = max - min;
      minField.setText(CsvParser.formatValue(min, dy));
      maxField.setText(CsvParser.formatValue(max, dy));
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public void onValueRemoved(Object sender) {
    try {
      notifyListener();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void repaintChart() {
    chartPanel.repaint();
  }

  public void setStatus(String msg) {
    try {
      // A null message shows an empty label.
      if (msg == null) {
        statusLabel.setText("");
        return;
      }
      statusLabel.setText(msg);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  protected void notifyListener() {
    try {
      if (listenerRef != null) {
        ValueListener listener = listenerRef.get();
        if (listener != null)
          listener.onValue(this);
      }
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public ChartModel2 getModel() {
    return chartPanel.getModel();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == enableCheckBox) {
        boolean val = enableCheckBox.isSelected();
        minField.setEnabled(val); 
        maxField.setEnabled(val);
        chartPanel.getModel().setRangeEnabled(val);
        // Turning the range off repaints and notifies at once; turning it on only unlocks the
        // fields and the model range, and the listener hears of it when a field is applied.
        if (val == false) {
          chartPanel.repaint();
          notifyListener();
        }
      }
      else {
        if (e.getSource() == minField) {
          // The min is parsed within plus or minus 1e20, falling back to the model's current min;
          // the max is then held at least 0.01 above it, so a min of 5 keeps the max at 5.01 or
          // higher.
          double v0 = FieldParser.parseDouble(minField, getModel().getMin(), -1e20, 1e20);
          double v1 = FieldParser.parseDouble(maxField, getModel().getMax(), v0 + 1e-2, 1e20);
          // The range is switched off around setRange and back on afterwards, so it always ends
          // enabled.
          getModel().setRangeEnabled(false);
          getModel().setRange(v0, v1);
          getModel().setRangeEnabled(true);
          chartPanel.repaint();
          notifyListener();
        }
        else if (e.getSource() == minField || e.getSource() == maxField) {
          double v0 = FieldParser.parseDouble(maxField, getModel().getMax(), -1e20, 1e20);
          double v1 = FieldParser.parseDouble(minField, getModel().getMin(), -1e20, v0 - 1e-2);
          getModel().setRangeEnabled(false);
          getModel().setRange(v1, v0);
          getModel().setRangeEnabled(true);
          chartPanel.repaint();
          notifyListener();
        }
        else if (e.getSource() == resetButton) {
          // Resetting the range also repaints the chart and notifies the listener.
          getModel().resetRange();
          chartPanel.repaint();
          notifyListener();
        }
      }
    }
    catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }
  
}
