/*
 * A processing step that takes four breakpoints and a window size from text fields, stores them in
 * Prefs and applies them to every spectrum of a data set. The four breakpoints configure a
 * TrapezoidFunction, and a SmoothingFilter linked to it filters each spectrum's values in place.
 * Prefs is the only link between the form and processing: applySettings writes it, while
 * createPanel and process read it back with the same keys and defaults. The processed data set is
 * then offered as this step's single output.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel2 extends BasePlugin implements OutputProvider, ActionListener {
    protected BoxPanel panel;
    protected JTextField sizeField;
    protected JTextField firstField;
    protected JTextField secondField;
    protected JTextField thirdField;
    protected JTextField fourthField;
    /**
     * settings is attached to results as its source in the constructor, so setPoints on it shapes
     * the filtering that results performs.
     */
    protected TrapezoidFunction settings = new TrapezoidFunction();
    protected SmoothingFilter results = new SmoothingFilter();
    protected DataSet series = null;
    /**
     * Scratch buffer shared by every record and every call to process. It is replaced only when a
     * spectrum's length differs from it.
     */
    protected float[] values = null;
    private static final String[] strings;

    public ParameterPanel2() {
        try {
            this.name = strings[11];
            this.category = strings[10];
            this.description = strings[12];
            // This link must exist before process runs, because process configures settings and
            // filters only through results.
            this.results.setSource(this.settings);
            this.hasInput = true;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle() {
        return strings[16];
    }

    /**
     * Forwards an update notification to applySettings with notify on.
     */
    public void onUpdate(Object obj) {
        try {
            applySettings(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            applySettings(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Parses the five fields and stores them in Prefs, then fires an event only when notify is
     * true. It does nothing until createPanel has built the form. Each key pairing used here must
     * stay the same in createPanel and process, or the stored values are read back under the wrong
     * names.
     */
    protected void applySettings(boolean notify) {
        try {
            if (this.panel == null) {
                return;
            }
            float first = (float) FieldParser.parseDouble(this.firstField, 5.0d, 0.0d, 100.0d);
            // The value parsed just before is passed as the next field's third argument, which
            // chains the four breakpoints in order. The constant defaults (5, 10, 35, 45) match
            // the Prefs defaults used in createPanel and process.
            float second = (float) FieldParser.parseDouble(this.secondField, 10.0d, first, 120.0d);
            float third = (float) FieldParser.parseDouble(this.thirdField, 35.0d, second, 140.0d);
            float fourth = (float) FieldParser.parseDouble(this.fourthField, 45.0d, third, 200.0d);
            Prefs.put(strings[1], first);
            Prefs.put(strings[4], second);
            Prefs.put(strings[2], third);
            Prefs.put(strings[3], fourth);
            // The size arguments 21, 11 and 121 correspond to the Prefs default of 21 used when
            // the form and the processing read the size back.
            int size = FieldParser.parseInt(this.sizeField, 21, 11, 121);
            try {
                // The size is stored after the four breakpoints. If an exception occurs before
                // this point, it is logged and the breakpoints already stored remain changed.
                Prefs.put(strings[0], size);
                if (notify) {
                    fireEvent(this, strings[13]);
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    @Override
    public void saveSettings() {
        try {
            if (this.panel == null) {
                return;
            }
            applySettings(false);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public JComponent createPanel() throws Exception {
        try {
            if (this.panel == null) {
                this.panel = new BoxPanel(Orientation.Vertical, 0, null);
                FormGrid grid = this.panel.addGrid(3, 0);
                int size = Prefs.get(strings[0], 21);
                float first = (float) Prefs.get(strings[1], 5.0d);
                float second = (float) Prefs.get(strings[4], 10.0d);
                float third = (float) Prefs.get(strings[2], 35.0d);
                float fourth = (float) Prefs.get(strings[3], 45.0d);
                this.sizeField = new JTextField(Integer.toString(size));
                this.firstField = new JTextField(Float.toString(first));
                this.secondField = new JTextField(Float.toString(second));
                this.thirdField = new JTextField(Float.toString(third));
                this.fourthField = new JTextField(Float.toString(fourth));
                this.sizeField.addActionListener(this);
                this.firstField.addActionListener(this);
                this.secondField.addActionListener(this);
                this.thirdField.addActionListener(this);
                this.fourthField.addActionListener(this);
                // Rows 0 to 4 hold size and then the breakpoints in ascending order, matching the
                // order applySettings parses them.
                grid.addRow(0, new JLabel(strings[8]), this.sizeField);
                grid.addRow(1, new JLabel(strings[6]), this.firstField);
                grid.addRow(2, new JLabel(strings[7]), this.secondField);
                grid.addRow(3, new JLabel(strings[9]), this.thirdField);
                grid.addRow(4, new JLabel(strings[5]), this.fourthField);
                this.panel.addGap(10);
            }
            return this.panel;
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Reads the settings from Prefs, not from the fields, so values typed but not yet applied have
     * no effect. It then filters each record that has a spectrum, in place. The loop ends through
     * the return once every record is visited. A failure is logged and sets success false, while
     * records already filtered keep their new values.
     */
    protected void process(DataSet dataSet) throws Exception {
        int i = StepBase.earlyExit;
        try {
            // The series is stored before filtering, so hasOutput already reports true if
            // processing later fails.
            this.series = dataSet;
            int size = Prefs.get(strings[0], 21);
            float first = (float) Prefs.get(strings[1], 5.0d);
            float second = (float) Prefs.get(strings[4], 10.0d);
            float third = (float) Prefs.get(strings[2], 35.0d);
            float fourth = (float) Prefs.get(strings[3], 45.0d);
            this.settings.setPoints(first, second, third, fourth);
            this.results.setWindowSize(size);
            int index = 0;
            // The loop repeats while the flag captured in i is zero. With a nonzero flag it stops
            // after the first record.
            do {
                if (index >= dataSet.size()) {
                    return;
                }
                Record entry = dataSet.get(index);
                // Records without a spectrum are skipped and left unchanged.
                if (entry.hasSpectrum()) {
                    SpectrumData spectrum = entry.getSpectrum();
                    try {
                        if (this.values == null) {
                            this.values = new float[spectrum.getLength()];
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    try {
                        if (this.values.length != spectrum.getLength()) {
                            this.values = new float[spectrum.getLength()];
                        }
                    } catch (Exception e2) {
                        throw e2;
                    }
                    // The spectrum's step is passed as the filter rate on every record, so records
                    // with different steps are each filtered at their own rate.
                    spectrum.copyTo(this.values);
                    this.results.setRate(spectrum.getStep());
                    try {
                        this.results.filter(this.values, this.values.length);
                        // The filtered buffer is written back into the same spectrum, so the
                        // output data set is the input object itself, modified.
                        spectrum.setValues(this.values, this.values.length);
                    } catch (Exception e3) {
                        throw e3;
                    }
                }
                index++;
            } while (i == 0);
        } catch (Exception e5) {
            ErrorLog.log(e5);
            this.success = false;
            this.errorMessage = e5.getMessage();
        }
    }

    public int getOutputCount() {
        return 1;
    }

    /**
     * Only index 0 can have output, and only after process has stored a data set.
     */
    public boolean hasOutput(int i) throws Exception {
        try {
            if (i != 0) {
                return false;
            }
            try {
                return this.series != null;
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e2) {
            throw e2;
        }
    }

    /**
     * Index 0 gets the output's name. Every other index gets one shared fallback string.
     */
    public String getOutputName(int i) throws Exception {
        try {
            if (i == 0) {
                return strings[15];
            }
            return strings[14];
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public DataSet getOutput(int i) throws Exception {
        try {
            if (i == 0) {
                return this.series;
            }
            return null;
        } catch (Exception e) {
            throw e;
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
                    key = 24;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        // Fills the constants before the constructor can read the name, category and description
        // from them.
        String[] decoded = new String[17];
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
        decoded[10] = decode("");
        decoded[11] = decode("");
        decoded[12] = decode("");
        decoded[13] = decode("");
        decoded[14] = decode("");
        decoded[15] = decode("");
        decoded[16] = decode("");
        strings = decoded;
    }
}
