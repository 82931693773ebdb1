/*
 * Adds a labelled text field and button as one row of a FormBuilder layout and tints the field
 * when its text fails FileUtil.isValidPath. Every insert, remove or change of the document
 * re-tints the field and notifies the Preview binding's listeners, with this object as source and
 * null as data. The button opens FileChooser, and any path chosen is written into the field, which
 * raises those same document events. Exceptions in the constructor and handlers are sent to
 * ErrorLog.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedTextField implements DocumentListener, ActionListener {
    public ValidatedTextField(OptionsPanel command, FormBuilder builder, int column_number, String header, FieldListener listener) {
        m_command = command;

        // These fields are set outside the try, so they exist even when layout or listener
        // registration fails.
        m_binding = new Preview();
        m_textField = new JTextField();
        m_label = new JLabel();
        m_button = new JButton(m_buttonLabel);
        m_validationEnabled = true;
        m_errorColor = new Color(255, 200, 200);

        try {
            m_label.setText(header);
            // The label, field and button are placed as one row at the given column; the meaning
            // of the trailing numbers rests with FormBuilder.
            builder.addRow(column_number, m_label, m_textField, m_button, 0, 10, 0);

            m_textField.getDocument().addDocumentListener(this);
            m_button.addActionListener(this);

            // The caller's listener is registered with the binding before any edit can notify it.
            m_binding.addListener(listener);

            // Colours the field for its initial text, since no document event has fired yet.
            updateBackground();
        } catch (Exception error) {
            ErrorLog.ProcessError(error);
        }
    }

    public Preview getBinding() {
        return m_binding;
    }

    /**
     * Any exception during the check counts as invalid.
     */
    public boolean isValid() {
        try {
            return FileUtil.isValidPath(m_textField.getText());
        } catch (Exception error) {
            ErrorLog.ProcessError(error);
            return false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == m_button) {
                String filename = FileChooser.choosePath();
                // A null from the chooser leaves the text unchanged.
                if (filename != null)
                    m_textField.setText(filename);
            }
        } catch (Exception error) {
            ErrorLog.ProcessError(error);
        }
    }

    /**
     * Turning m_validationEnabled on or off has no visible effect until this runs again, on the
     * next edit.
     */
    protected void updateBackground() {
        try {
            // With validation off the field is always white, whatever its text.
            if (!m_validationEnabled)
                m_textField.setBackground(Color.white);
            else if (!isValid())
                m_textField.setBackground(m_errorColor);
            else
                m_textField.setBackground(Color.white);
        } catch (Exception error) {
            ErrorLog.ProcessError(error);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        try {
            updateBackground();
            // Listeners are notified after the colour update, so they see the field already
            // tinted.
            m_binding.notifyListeners(this, null);
        } catch (Exception error) {
            ErrorLog.ProcessError(error);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        try {
            updateBackground();
            m_binding.notifyListeners(this, null);
        } catch (Exception error) {
            ErrorLog.ProcessError(error);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        try {
            updateBackground();
            m_binding.notifyListeners(this, null);
        } catch (Exception error) {
            ErrorLog.ProcessError(error);
        }
    }

    // Strings are stored XOR-encoded with a rotating five-value key.
    private static String decode(String encoded) {
        // The key depends on each character's position mod 5; for example index 4 uses 59 and
        // index 5 wraps to 13.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected Preview m_binding;
    public JTextField m_textField;
    public JLabel m_label;
    public JButton m_button;
    public boolean m_validationEnabled;
    protected Color m_errorColor;

    final OptionsPanel m_command;

    /**
     * Decoded once when the class loads and reused as every instance's button label.
     */
    private static final String m_buttonLabel = decode("");
}
