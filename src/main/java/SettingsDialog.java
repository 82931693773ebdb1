/*
 * Presents a modal settings dialog that loads current values from `AppContext2` into check boxes
 * and text fields, with a preview panel built on the data source. The constructor builds and shows
 * the dialog itself; because it is modal, `setVisible` blocks until the dialog closes. The OK
 * branch of `actionPerformed` parses every field, writes the values back through `AppContext2`
 * setters, calls `refresh`, then disposes the dialog. Angles are held in radians by the context
 * and shown in degrees.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

@SuppressWarnings("serial")
public class SettingsDialog extends JDialog
implements ActionListener {

private static final String[] strings;
static {
    String[] decoded = new String[16];
    String s = "";
    int c = -1;
    // each string is XOR-encoded with a repeating five-value key
    int[] key = { 37, 41, 20, 5, 19 };

// Works as a state machine. `c` starts at -1, so the default case stores the first value at slot
// 0, then each case stores the next value at slot `c + 1` and moves `c` on, until all 16 slots are
// filled.
for(;;) {
    char[] cb = s.toCharArray();
    for(int i = 0; i < cb.length; i++) {
        cb[i] = (char)(cb[i] ^ key[i % 5]);
    }
    String value = new String(cb).intern();
    switch(c) {
    case 0: decoded[1] = value;
        s="";
        c = 1;
        continue;
    case 1: decoded[2] = value;
        s="";
        c = 2;
        continue;
    case 2: decoded[3] = value;
        s="";
        c = 3;
        continue;
    case 3: decoded[4] = value;
        s="";
        c = 4;
        continue;
    case 4: decoded[5] = value;
        s="";
        c = 5;
        continue;
    case 5: decoded[6] = value;
        s="";
        c = 6;
        continue;
    case 6: decoded[7] = value;
        s="";
        c = 7;
        continue;
    case 7: decoded[8] = value;
        s="";
        c = 8;
        continue;
    case 8: decoded[9] = value;
        s="";
        c = 9;
        continue;
    case 9: decoded[10] = value;
        s="";
        c = 10;
        continue;
    case 10: decoded[11] = value;
        s="";
        c = 11;
        continue;
    case 11: decoded[12] = value;
        s="";
        c = 12;
        continue;
    case 12: decoded[13] = value;
        s="";
        c = 13;
        continue;
    case 13: decoded[14] = value;
        s="";
        c = 14;
        continue;
    case 14: decoded[15] = value;
        // This `break` leaves only the `switch`. The `break` after the `switch` then ends the
        // loop, which the other cases skip with `continue`.
        break;
    default:
        decoded[0] = value;
        s="";
        c = 0;
        continue;
    }
    break;
}
    strings = decoded;
}


protected PreviewPanel previewPanel;
protected JCheckBox enabledCheckBox = new JCheckBox(strings[11]);
protected JTextField valueField = new JTextField("");
protected JTextField limitField = new JTextField(strings[6]);
protected JCheckBox angleCheckBox = new JCheckBox(strings[1]);
protected JTextField angleField = new JTextField(strings[13]);
protected JTextField tiltField = new JTextField(strings[3]);
protected JCheckBox flagCheckBox = new JCheckBox(strings[5]);
/**
 * Static, so every dialog instance shares this one object with `formatPanel`.
 */
protected static ValueFormat valueFormat = new ValueFormat();
protected SettingsPanel formatPanel = new SettingsPanel(this);
protected JButton okButton;
/**
 * Fires every 1000 ms into `actionPerformed` with the timer as the event source.
 */
protected Timer refreshTimer = new Timer(1000, this);


public SettingsDialog() {
    try {
       AppContext2 ac = AppContext2.getInstance();

       BoxPanel bp = BoxPanel.create(5, null);
       getContentPane().setLayout(new BorderLayout());

       DataSource ds = AppContext2.getInstance().getDataSource();
       // The data source is initialized before `PreviewPanel` is built on it, and its index is set
       // to 0 only after that.
       ds.initialize();
       previewPanel = new PreviewPanel(ds);
       ds.setIndex(0);

       flagCheckBox.setSelected(ac.isFlagSet());
       bp.addComponent(flagCheckBox, 0);

       FormGrid fg = bp.addGrid(0, strings[15], 0);

       fg.addRow(0, new JLabel(""), enabledCheckBox);
       fg.addRow(1, new JLabel(strings[10]), valueField);
       fg.addRow(2, new JLabel(strings[8]), limitField);
       fg.addRow(3, new JLabel(""), formatPanel.valueField);
       fg.addRow(4, new JLabel(""), formatPanel.typeCombo);

       enabledCheckBox.setSelected(ac.isLimitEnabled());

       valueField.setText(Double.toString(ac.getMinValue()));
       limitField.setText(Double.toString(ac.getMaxValue()));
       formatPanel.populate(valueFormat);

       fg = bp.addGrid(0, strings[0], 0);

       fg.addRow(0, new JLabel(""), angleCheckBox);
       fg.addRow(1, new JLabel(strings[7]), angleField);
       fg.addRow(2, new JLabel(strings[9]), tiltField);

       angleCheckBox.setSelected(ac.isAngleEnabled());

       // Converts stored radians to degrees for display, e.g. π/4 shows as 45.0.
       angleField.setText(
           Double.toString(180.0 * ac.getAngle() / Math.PI));
       tiltField.setText(
           Double.toString(180.0 * ac.getTilt() / Math.PI));

       bp.addComponent(previewPanel, 10);

       previewPanel.setBorder(BorderFactory.createLineBorder(Color.black));


       getContentPane().add(bp, strings[4]);

       BoxPanel bp1 = new BoxPanel(Orientation.Horizontal, 3, null);

       bp1.addGap(10);
       okButton = bp1.addButton(strings[2], this, 0);
       bp1.addGap(10);

       getContentPane().add(bp1, strings[12]);

       setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
       setDefaultCloseOperation(DISPOSE_ON_CLOSE);

       pack();
       setSize(getSize().width + 190, getSize().height + 500);
       setTitle(strings[14]);

       setLocationRelativeTo(null);

       // Started before `setVisible`, because for a modal dialog that call does not return until
       // the dialog closes.
       refreshTimer.start();
       setVisible(true);
       requestFocus();
   }
   catch(Exception e) { ErrorLog.log(e); }
}


@Override
public void actionPerformed(ActionEvent e) {
    try {
        AppContext2 ac = AppContext2.getInstance();

        if (e.getSource() == okButton) {
            // The order matters here: every context value is written before `refresh` runs.
            ac.setFlag(flagCheckBox.isSelected());


            ac.setLimitEnabled(enabledCheckBox.isSelected());
            double d = FieldParser.parseDouble(valueField, 0.0, 0.0, 30e3);
            // Parsed after `d` because its two middle arguments depend on it. With `d` = 500, both
            // are 600.
            double limit = FieldParser.parseDouble(limitField, d + 100.0, d + 100.0, 30e3);


            ac.setMinValue(d);
            ac.setMaxValue(limit);
            formatPanel.save();

            // Converts entered degrees back to radians, e.g. 90 becomes π/2 ≈ 1.5708.
            double f = Math.PI * FieldParser.parseDouble(angleField, 0.0, -360.0, 360.0) / 180.0;
            double g = Math.PI * FieldParser.parseDouble(tiltField, 45.0, 2.0, 90.0) / 180.0;
            ac.setAngleEnabled(angleCheckBox.isSelected());
            ac.setAngle(f);
            ac.setTilt(g);
            ac.refresh();


            dispose();
        }

        if (e.getSource() == refreshTimer) {
        }
    }
    catch(Exception ex) { ErrorLog.log(ex); }
}
}
