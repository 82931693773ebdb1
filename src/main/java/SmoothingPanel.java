/*
 * Scales down each spectrum in a data set by a factor based on how much of the signal's magnitude
 * falls in a trailing window. The window width and exponent come from stored preferences.
 * createPanel builds a slider and a text field once, and edits there go through apply, which
 * writes both values to Prefs and can fire an update event. process later reads those values back
 * from Prefs, not from the controls, rewrites the spectra in place, and keeps the data set as the
 * single output port.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SmoothingPanel extends BasePlugin implements Configurable, ActionListener {

    /**
     * Set by process and returned unchanged by getOutput, so consumers receive the same instance,
     * already modified.
     */
    protected DataSet spectrum = null;
    /**
     * Scratch arrays reused across records and calls, reallocated only when a spectrum's length
     * differs from the current one.
     */
    protected float[] values = null;
    protected float[] buffer = null;

    protected BoxPanel panel;
    protected SliderControl slider;
    protected JTextField windowField;

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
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

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // Each character is combined with the key chosen by its position modulo 5, and the result
        // is interned so equal entries share one instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Fills the inherited name, description and category from table entries, and any exception is
     * only logged.
     */
    public SmoothingPanel() {
        try {
            this.name = STRINGS[8];
            this.description = STRINGS[9];
            this.category = STRINGS[7];
            this.hasInput = true;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle() {
        return STRINGS[6];
    }

    public void onUpdate(Object obj) {
        try {
            apply(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Only actions from the window field re-apply, and other sources are ignored.
            if (e.getSource() == windowField) {
                apply(true);
            }
        } catch (Exception diff) {
            ErrorLog.log(diff);
        }
    }

    /**
     * Returns without saving while panel is null, so nothing is stored until createPanel has run.
     * With emitEvent false, saveSettings persists the values without notifying listeners.
     */
    protected void apply(boolean emitEvent) {
        try {
            if (panel == null) {
                return;
            }
            int window = FieldParser.parseInt(windowField, 2, 1, 20);
            Prefs.put(STRINGS[0], window);
            Prefs.put(STRINGS[2], this.slider.getValue());
            if (emitEvent) {
                fireEvent(this, STRINGS[10]);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void saveSettings() {
        try {
            if (panel == null) {
                return;
            }
            apply(false);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public JComponent createPanel() throws Exception {
        try {
            // Built only on the first call, so later calls return the same panel and ignore any
            // Prefs changes made since.
            if (panel == null) {
                panel = new BoxPanel(Orientation.Vertical, 0, null);
                // Reads the same keys that apply writes, so the controls show the last saved
                // values.
                double sigma = Prefs.get(STRINGS[2], 50.0);
                slider = new SliderControl(this, null, STRINGS[3], 0, sigma, 1.0, 500.0);
                slider.setEditable(false);
                LayoutUtil.configure(this.slider, -1, null, true);
                panel.addComponent(this.slider, 0);
                FormGrid grid = panel.addGrid(3, 0);
                int window = Prefs.get(STRINGS[0], 2);
                windowField = new JTextField(Integer.toString(window));
                windowField.addActionListener(this);
                grid.addRow(1, new JLabel(STRINGS[1]), this.windowField);
                panel.addFiller(10);
            }
            return panel;
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    protected void process(DataSet spectrum) throws Exception {
        try {
            this.spectrum = spectrum;
            // Taken from Prefs, not from the controls, so edits that apply has not saved do not
            // affect this run.
            int window = Prefs.get(STRINGS[0], 2);
            double sigma = Prefs.get(STRINGS[2], 50.0);
            for (int i = 0; i < spectrum.size(); i++) {
                Record record = spectrum.get(i);
                if (record.hasSpectrum()) {
                    SpectrumData data = record.getSpectrum();
                    if (values == null) {
                        values = new float[data.getLength()];
                    }
                    if (values.length != data.getLength()) {
                        values = new float[data.getLength()];
                    }
                    if (buffer == null) {
                        buffer = new float[data.getLength()];
                    }
                    if (buffer.length != data.getLength()) {
                        buffer = new float[data.getLength()];
                    }
                    data.copyTo(values);
                    // Window width in samples, at least 2. For example, sigma 50 with step 10
                    // gives 5, while sigma 50 with step 100 gives 0, which is raised to 2.
                    int sigmaSteps = Math.max(2, (int) (sigma / data.getStep()));
                    // The first 2*sigmaSteps samples are zeroed so they add nothing to either sum,
                    // and magnitudes are used so negative values cannot cancel positive ones.
                    for (int c = 0; c < Math.min(sigmaSteps * 2, values.length); c++) {
                        buffer[c] = 0.0f;
                    }
                    for (int c = sigmaSteps * 2; c < values.length; c++) {
                        buffer[c] = Math.abs(values[c]);
                    }
                    double gr = 0.0;
                    // The tiny offset keeps gr/xx finite when every sum is zero, so 0/1e-40 gives
                    // 0 rather than NaN.
                    double xx = 1e-40;
                    for (int c = 0; c < Math.min(sigmaSteps, values.length); c++) {
                        gr += buffer[c];
                        xx += buffer[c];
                    }
                    // gr is the buffer sum over the sigmaSteps samples ending at c, and xx is the
                    // sum over all samples up to c, so the ratio is at most 1. After the power and
                    // the 0.2 floor, each sample is scaled by a factor between 0.2 and 1. Samples
                    // before sigmaSteps stay unchanged. With sigmaSteps 5, c from 5 to 9 sees only
                    // zeros and gets 0.2.
                    for (int c = sigmaSteps; c < values.length; c++) {
                        gr = (gr - buffer[c - sigmaSteps]) + buffer[c];
                        xx += buffer[c];
                        double f = Math.max(Math.pow(gr / xx, window), 0.2);
                        values[c] = values[c] * (float) f;
                    }
                    data.setValues(values, values.length);
                }
            }
        } catch (Exception exception) {
            // On failure the record loop stops, earlier records stay rewritten, and the failure is
            // reported through success and errorMessage.
            ErrorLog.log(exception);
            success = false;
            errorMessage = exception.getMessage();
        }
    }

    public int getPortCount() {
        return 1;
    }

    public boolean isAvailable(int index) throws Exception {
        try {
            // Port 0 becomes available once process has stored a data set.
            if (index == 0) {
                return spectrum != null;
            }
            return false;
        } catch (Exception e) {
            throw e;
        }
    }

    public String getLabel(int index) throws Exception {
        try {
            if (index == 0) {
                return STRINGS[5];
            }
            // Any index other than 0 gets the same fallback label.
            return STRINGS[4];
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public DataSet getOutput(int index) throws Exception {
        try {
            if (index == 0) {
                return spectrum;
            }
            return null;
        } catch (Exception e) {
            throw e;
        }
    }
}
