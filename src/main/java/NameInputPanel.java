/*
 * A Swing panel that checks a proposed output name and, when it passes, stores the name in the
 * shared ExportSettings target. validateInput is the single check. It runs on construction, on
 * reset, on each text edit through the document listener, on a click of the overwrite confirmation
 * box, and from isRunning. This keeps the message label and target.outputName in step with the
 * current text. start switches the target to normal smoothing mode.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameInputPanel extends BoxPanel implements ItemListener, ActionListener, Lifecycle, DocumentListener {

  protected ExportSettings target;
  protected JTextField nameField = new JTextField(strings[2]);
  protected JLabel messageLabel = new JLabel("");
  protected JCheckBox confirmBox = new JCheckBox(strings[0]);
  /**
   * Colour used for the message shown when an existing name has been confirmed for overwrite.
   */
  protected Color highlightColor = new Color(150, 150, 0);

  private static final String[] strings;
  // XOR-decodes the string table
  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 5) {
          case 0:
            mask = 48;
            break;
          case 1:
            mask = 122;
            break;
          case 2:
            mask = 113;
            break;
          case 3:
            mask = 63;
            break;
          default:
            mask = 76;
            break;
        }
        chars[i] = (char)(chars[i] ^ mask);
      }
      decoded[index] = (new String(chars)).intern();
    }
    strings = decoded;
  }

  public NameInputPanel(ExportSettings target) {
    super(Orientation.Vertical, 3, null);
    try {
      this.target = target;
      String prompt = strings[1];
      // The field returned by addTextField replaces the initial one, and the document listener is
      // attached to that returned field.
      nameField = addTextField(prompt, strings[2], null);
      nameField.getDocument().addDocumentListener(this);
      addComponent(messageLabel, 0);
      addComponent(confirmBox, 0);
      confirmBox.setSelected(false);
      confirmBox.addActionListener(this);
      addFiller(10);
      // The initial validation sets the message and outputName before the user types anything.
      validateInput();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public void reset() {
    try {
      validateInput();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == confirmBox) {
        validateInput();
      }
    }
    catch (Exception e1) {
      ErrorLog.log(e1);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
  }

  @Override
  public Preview getStatus() {
    // there's no new status from this module
    return null;
  }
  
  @Override
  public boolean isRunning() {
    // Serves as the readiness check: true only when the name passes, and it rewrites outputName as
    // a side effect.
    return validateInput();
  }
  
  @Override
  public void start() {
    try {
      target.mode = SmoothingMode.Normal;
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  @Override
  public void stop() {
  }

  public boolean validateInput() {
    try {
      // Cleared first so every failing return leaves outputName empty; only the two success paths
      // set it.
      target.outputName = "";
      String prefix = nameField.getText();
  
      messageLabel.setText("");
      // Names under three characters fail; for example, "ab" has length 2 and is rejected.
      if (prefix.length() < 3) {
        messageLabel.setForeground(Color.red);
        messageLabel.setText(strings[7]);
        return false;
      }
  
      if (!CsvParser.isValidName(prefix, true, false)) {
        messageLabel.setForeground(Color.red);
        messageLabel.setText(strings[5]);
        return false;
      }
  
      // A fixed prefix is prepended; both the existence check and the stored name use this
      // prefixed form.
      prefix = strings[4] + prefix;
      boolean duplicate = Config2.exists(prefix, true, true);
      // The confirmation box is shown only when the name already exists; hiding it does not clear
      // its selection.
      confirmBox.setVisible(duplicate);
      if (duplicate) {
        // An existing name is accepted only after the box is ticked, and the message then uses the
        // highlight colour.
        if (confirmBox.isSelected()) {
          target.outputName = prefix;
          messageLabel.setForeground(highlightColor);
          messageLabel.setText(String.format(strings[3], prefix));
          return true;
        }
        else {
          messageLabel.setForeground(Color.red);
          messageLabel.setText(String.format(strings[6], prefix));
          return false;
        }
      }
      target.outputName = prefix;
      messageLabel.setForeground(Color.blue);
      messageLabel.setText(String.format(strings[8], prefix));
  
      return true;
    }
    catch (Exception e) {
      // An exception counts as invalid input.
      ErrorLog.log(e);
      return false;
    }
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    try {
      validateInput();
    }
    catch (Exception e1) {
      ErrorLog.log(e1);
    }
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    try {
      validateInput();
    }
    catch (Exception e1) {
      ErrorLog.log(e1);
    }
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    try {
      validateInput();
    }
    catch (Exception e1) {
      ErrorLog.log(e1);
    }
  }
}
