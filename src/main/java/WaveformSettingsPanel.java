/*
 * Builds a settings form of ten numeric fields, stores their values in preferences, and in process
 * writes computed levels and a synthetic trace into every record of an input data set. The string
 * table filled by the static initializer supplies the plugin's name, labels, preference keys and
 * schema names. createPanel builds the form once and saves it, actionPerformed saves again and
 * fires an event when a field's action fires, and process saves once more before reading the
 * values back from preferences. Because of that, a value must use the same key in createPanel,
 * saveSettings and process. For each record, process sums four damped cosine pulses from
 * fillWaveform at delays derived from the distance between two points and from the envelope and
 * modulation levels.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class WaveformSettingsPanel extends BasePlugin implements ActionListener {

    /**
     * Thirty-seven strings decoded once at class load; the rest of the class refers to them only
     * by index.
     */
    private static final String strings[];

    // XOR-decodes the string table
    static {
        String table[] = new String[37];
        int index = 0;
        String encoded = "";
        // next is the case to run after the current string is decoded; starting at -1 sends the
        // first pass to the default case, which fills index 0, and each following case fills the
        // next index, so entries are filled in order from 0 to 36.
        int next = -1;
        decoding:
        do {
            int current = next;
            char chars[] = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            // the first character is decoded before the length is checked
            if (chars.length > 0) do
            {
                char c = chars[pos];
                int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // so the key pattern repeats every five characters.
                switch(pos % 5)
                {
                case 0:
                    key = 60;
                    break;

                case 1:
                    key = 42;
                    break;

                case 2:
                    key = 117;
                    break;

                case 3:
                    key = 82;
                    break;

                default:
                    key = 100;
                    break;
                }
                chars[pos] = (char)(c ^ key);
                pos++;
            } while(pos < length);
            // Interning makes equal decoded strings share one instance.
            String decoded = (new String(chars)).intern();
            switch(current)
            {
            case 0:
                table[index] = decoded;
                index = 2;
                encoded = "";
                next = 1;
                break;

            case 1:
                table[index] = decoded;
                index = 3;
                encoded = "";
                next = 2;
                break;

            case 2:
                table[index] = decoded;
                index = 4;
                encoded = "";
                next = 3;
                break;

            case 3:
                table[index] = decoded;
                index = 5;
                encoded = "";
                next = 4;
                break;

            case 4:
                table[index] = decoded;
                index = 6;
                encoded = "";
                next = 5;
                break;

            case 5:
                table[index] = decoded;
                index = 7;
                encoded = "";
                next = 6;
                break;

            case 6:
                table[index] = decoded;
                index = 8;
                encoded = "";
                next = 7;
                break;

            case 7:
                table[index] = decoded;
                index = 9;
                encoded = "";
                next = 8;
                break;

            case 8:
                table[index] = decoded;
                index = 10;
                encoded = "";
                next = 9;
                break;

            case 9:
                table[index] = decoded;
                index = 11;
                encoded = "";
                next = 10;
                break;

            case 10:
                table[index] = decoded;
                index = 12;
                encoded = "";
                next = 11;
                break;

            case 11:
                table[index] = decoded;
                index = 13;
                encoded = "";
                next = 12;
                break;

            case 12:
                table[index] = decoded;
                index = 14;
                encoded = "";
                next = 13;
                break;

            case 13:
                table[index] = decoded;
                index = 15;
                encoded = "";
                next = 14;
                break;

            case 14:
                table[index] = decoded;
                index = 16;
                encoded = "";
                next = 15;
                break;

            case 15:
                table[index] = decoded;
                index = 17;
                encoded = "";
                next = 16;
                break;

            case 16:
                table[index] = decoded;
                index = 18;
                encoded = "";
                next = 17;
                break;

            case 17:
                table[index] = decoded;
                index = 19;
                encoded = "";
                next = 18;
                break;

            case 18:
                table[index] = decoded;
                index = 20;
                encoded = "";
                next = 19;
                break;

            case 19:
                table[index] = decoded;
                index = 21;
                encoded = "";
                next = 20;
                break;

            case 20:
                table[index] = decoded;
                index = 22;
                encoded = "";
                next = 21;
                break;

            case 21:
                table[index] = decoded;
                index = 23;
                encoded = "";
                next = 22;
                break;

            case 22:
                table[index] = decoded;
                index = 24;
                encoded = "";
                next = 23;
                break;

            case 23:
                table[index] = decoded;
                index = 25;
                encoded = "";
                next = 24;
                break;

            case 24:
                table[index] = decoded;
                index = 26;
                encoded = "";
                next = 25;
                break;

            case 25:
                table[index] = decoded;
                index = 27;
                encoded = "";
                next = 26;
                break;

            case 26:
                table[index] = decoded;
                index = 28;
                encoded = "";
                next = 27;
                break;

            case 27:
                table[index] = decoded;
                index = 29;
                encoded = "";
                next = 28;
                break;

            case 28:
                table[index] = decoded;
                index = 30;
                encoded = "";
                next = 29;
                break;

            case 29:
                table[index] = decoded;
                index = 31;
                encoded = "";
                next = 30;
                break;

            case 30:
                table[index] = decoded;
                index = 32;
                encoded = "";
                next = 31;
                break;

            case 31:
                table[index] = decoded;
                index = 33;
                encoded = "";
                next = 32;
                break;

            case 32:
                table[index] = decoded;
                index = 34;
                encoded = "";
                next = 33;
                break;

            case 33:
                table[index] = decoded;
                index = 35;
                encoded = "";
                next = 34;
                break;

            case 34:
                table[index] = decoded;
                index = 36;
                encoded = "";
                next = 35;
                break;

            // Case 35 stores the last entry, index 36, publishes the table and leaves the labeled
            // loop; it is the loop's only exit.
            case 35:
                table[index] = decoded;
                strings = table;
                break decoding;

            default:
                table[index] = decoded;
                index = 1;
                encoded = "";
                next = 0;
                break;
            }
        } while(true);
    }

    public WaveformSettingsPanel()
    {
        try
        {
            // Name, category and description come from the string table; the plugin declares
            // itself neither an output producer nor a source.
            name = strings[16];
            category = strings[17];
            description = strings[18];
            hasOutput = false;
            isSource = false;
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
    }

    @Override
    public DataSet getOutput(int i)
        throws Exception
    {
        try
        {
            // Only output 0 exists. It is the data set last given to process, whose records
            // process changes in place.
            if(i == 0)
                return data;
        }
        catch(Exception exception)
        {
            throw exception;
        }
        return null;
    }

    public int getTabCount()
    {
        return 1;
    }

    public String getLabel(int i)
        throws Exception
    {
        try
        {
            // Tab 0 gets strings[36] and any other index gets strings[35], even though getTabCount
            // reports a single tab.
            if(i == 0)
                return strings[36];
        }
        catch(Exception exception)
        {
            throw exception;
        }
        return strings[35];
    }

    public boolean hasData(int i)
        throws Exception
    {
        Exception exception2;
        try
        {
            // True only for tab 0 and only once process has stored a data set; any other index
            // gives false.
            if(i != 0)
                return false;
            try
            {
                return data != null;
            }
            catch(Exception exception)
            {
                exception2 = exception;
            }
        }
        catch(Exception exception1)
        {
            try
            {
                throw exception1;
            }
            catch(Exception exception3)
            {
                exception2 = exception3;
            }
        }
        throw exception2;
    }

    @Override
    public boolean step()
    {
        return false;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    @Override
    public String getTitle()
    {
        return strings[19];
    }

    @Override
    public JComponent createPanel()
        throws Exception
    {
        try
        {
            // The form is built once and cached, so later calls return the same panel and keep
            // what the user typed.
            if(panel == null)
            {
                panel = BoxPanel.create(3, null);
                lowerField = new JTextField(strings[29]);
                upperField = new JTextField(strings[25]);
                period1Field = new JTextField(strings[22]);
                amplitude1Field = new JTextField(strings[20]);
                period2Field = new JTextField(strings[33]);
                amplitude2Field = new JTextField(strings[20]);
                period3Field = new JTextField(strings[33]);
                period4Field = new JTextField(strings[33]);
                durationField = new JTextField(strings[33]);
                spacingField = new JTextField(strings[33]);
                lowerField.addActionListener(this);
                upperField.addActionListener(this);
                period1Field.addActionListener(this);
                amplitude1Field.addActionListener(this);
                period2Field.addActionListener(this);
                amplitude2Field.addActionListener(this);
                period3Field.addActionListener(this);
                period4Field.addActionListener(this);
                durationField.addActionListener(this);
                spacingField.addActionListener(this);
                // Each field's preference key is the one that saveSettings writes and process
                // reads for the same value. The numbers here match the defaults process passes to
                // Prefs.getDouble.
                Prefs.initField(lowerField, strings[8], 100D);
                Prefs.initField(upperField, strings[11], 400D);
                Prefs.initField(durationField, strings[12], 3000D);
                Prefs.initField(spacingField, strings[9], 1500D);
                Prefs.initField(period1Field, strings[3], 3000D);
                Prefs.initField(period2Field, strings[13], 5000D);
                Prefs.initField(amplitude1Field, strings[4], 500D);
                Prefs.initField(period3Field, strings[7], 7000D);
                Prefs.initField(amplitude2Field, strings[14], 500D);
                Prefs.initField(period4Field, strings[1], 10000D);
                // Rows are numbered by i in call order, so the form shows them in this order,
                // which differs from the order of the initField calls.
                FormGrid formgrid = panel.addGrid(3, 0);
                int i = 0;
                formgrid.addRow(i++, new JLabel(strings[28]), lowerField);
                formgrid.addRow(i++, new JLabel(strings[26]), upperField);
                formgrid.addRow(i++, new JLabel(strings[30]), period1Field);
                formgrid.addRow(i++, new JLabel(strings[31]), amplitude1Field);
                formgrid.addRow(i++, new JLabel(strings[21]), period2Field);
                formgrid.addRow(i++, new JLabel(strings[34]), amplitude2Field);
                formgrid.addRow(i++, new JLabel(strings[27]), period3Field);
                formgrid.addRow(i++, new JLabel(strings[24]), period4Field);
                formgrid.addRow(i++, new JLabel(strings[32]), durationField);
                formgrid.addRow(i++, new JLabel(strings[23]), spacingField);
                panel.addGap(10);
                // Saving right away parses the fields into the numeric members and writes them
                // back, so preferences hold parsed values before the first process run.
                saveSettings();
            }
            return panel;
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
            throw exception;
        }
    }

    @Override
    public double getProgress()
    {
        return 0.0D;
    }

    @Override
    public DataSet getBlock()
    {
        return null;
    }

    @Override
    public void saveSettings()
    {
        try
        {
            // Without a panel nothing is parsed, and process then works from whatever preferences
            // already hold.
            if(panel == null)
                return;
            lower = FieldParser.parseDouble(lowerField, 100D, 10D, 500D);
            // The numeric arguments for upper are shifted by lower, so lower must be parsed first:
            // with lower at 100 they become 200, 110 and 1100.
            upper = FieldParser.parseDouble(upperField, 100D + lower, 10D + lower, 1000D + lower);
            Prefs.putDouble(strings[8], lower);
            Prefs.putDouble(strings[11], upper);
            period1 = FieldParser.parseDouble(period1Field, 3000D, 1000D, 5000D);
            Prefs.putDouble(strings[3], period1);
            // The periods chain in the same way, each one's numbers being offsets from the period
            // before, so period1 to period4 must be parsed in this order. With period1 at 3000,
            // period2 gets 5000, 3500 and 8000. All the numbers passed for a later period exceed
            // the earlier one, as the square roots in the modulation methods need.
            period2 = FieldParser.parseDouble(period2Field, 2000D + period1, 500D + period1, 5000D + period1);
            amplitude1 = FieldParser.parseDouble(amplitude1Field, 200D, 100D, 3000D);
            Prefs.putDouble(strings[13], period2);
            Prefs.putDouble(strings[4], amplitude1);
            period3 = FieldParser.parseDouble(period3Field, 2000D + period2, 500D + period2, 5000D + period2);
            amplitude2 = FieldParser.parseDouble(amplitude2Field, 200D, 100D, 3000D);
            Prefs.putDouble(strings[7], period3);
            Prefs.putDouble(strings[14], amplitude2);
            period4 = FieldParser.parseDouble(period4Field, 2000D + period3, 500D + period3, 5000D + period3);
            Prefs.putDouble(strings[1], period4);
            spacing = FieldParser.parseDouble(spacingField, 1000D, 300D, 2000D);
            duration = FieldParser.parseDouble(durationField, 3000D, 2000D, 5000D);
            Prefs.putDouble(strings[9], spacing);
            Prefs.putDouble(strings[12], duration);
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
    }

    protected void process(DataSet dataset)
        throws Exception
    {
        boolean flag = Config3.breakFlag;
        try
        {
            // The incoming data set itself becomes the output; the loop below writes into its
            // records rather than into a copy.
            data = dataset;
            // Saving first and then reading everything back from preferences means a shown form's
            // current text wins, while without a form the stored values or these defaults are
            // used.
            saveSettings();
            lower = Prefs.getDouble(strings[8], 100D);
            upper = Prefs.getDouble(strings[11], 400D);
            duration = Prefs.getDouble(strings[12], 3000D);
            spacing = Prefs.getDouble(strings[9], 1500D);
            period1 = Prefs.getDouble(strings[3], 3000D);
            period2 = Prefs.getDouble(strings[13], 5000D);
            amplitude1 = Prefs.getDouble(strings[4], 500D);
            period3 = Prefs.getDouble(strings[7], 7000D);
            amplitude2 = Prefs.getDouble(strings[14], 500D);
            period4 = Prefs.getDouble(strings[1], 10000D);
            // Samples are 4 apart, so the default duration of 3000 gives (int)(0.5 + 750) = 750
            // samples; the one buffer is reused for every record.
            double step = 4D;
            float samples[] = new float[(int)(0.5D + duration / step)];
            // Each point's columns are found by a group name plus a column name; the first point
            // uses group strings[2] and the second uses strings[6].
            int firstXColumn = dataset.getSchema().indexOf(strings[2], strings[10]);
            int firstYColumn = dataset.getSchema().indexOf(strings[2], strings[5]);
            int firstOutColumn = dataset.getSchema().indexOf(strings[2], strings[15]);
            int secondXColumn = dataset.getSchema().indexOf(strings[6], strings[10]);
            int secondYColumn = dataset.getSchema().indexOf(strings[6], strings[5]);
            int secondOutColumn = dataset.getSchema().indexOf(strings[6], strings[15]);
            int index = 0;
            while(index < dataset.size())
            {
                Record record = dataset.getRecord(index);
                int pos = 0;
                // Clears the buffer so pulses summed for the previous record do not add into this
                // one.
                while(pos < samples.length)
                {
                    samples[pos] = 0.0F;
                    pos++;
                    if(!flag)
                        continue;
                    boolean toggled;
                    try
                    {
                        toggled = !AppContext2.toggle;
                    }
                    catch(Exception exception1)
                    {
                        throw exception1;
                    }
                    AppContext2.toggle = toggled;
                    break;
                }
                double x1 = record.getValues().getDouble(firstXColumn);
                double y1 = record.getValues().getDouble(firstYColumn);
                double x2 = record.getValues().getDouble(secondXColumn);
                double y2 = record.getValues().getDouble(secondYColumn);
                double dx = x2 - x1;
                double dy = y2 - y1;
                // Straight-line distance between the two points, in their own units, which sets
                // every pulse's position below.
                double distance = Math.sqrt(dx * dx + dy * dy);
                double firstLevel = envelope(x1, y1);
                double secondLevel = envelope(x2, y2);
                // Output columns get the level plus 5000: with lower at 100 and upper at 400, a
                // level of 250 is stored as 5250.
                record.getValues().setDouble(firstOutColumn, 5000D + firstLevel);
                record.getValues().setDouble(secondOutColumn, 5000D + secondLevel);
                // The first pulse sits at 1000 * distance / period1: a distance of 1500 with
                // period1 at 3000 puts it at 500, which is sample index 125 at a spacing of 4,
                // where it peaks at 100.
                fillWaveform(samples, (float)step, (float)(1000D * distance / period1), 100F);
                // Each later pulse adds both points' modulation terms to the distance term for its
                // own period.
                float offset = (float)(modulation1(firstLevel) + modulation1(secondLevel) + 1000D * distance / period2);
                fillWaveform(samples, (float)step, offset, 100F);
                offset = (float)(modulation2(firstLevel) + modulation2(secondLevel) + 1000D * distance / period3);
                fillWaveform(samples, (float)step, offset, 100F);
                offset = (float)(modulation3(firstLevel) + modulation3(secondLevel) + 1000D * distance / period4);
                fillWaveform(samples, (float)step, offset, 100F);
                // The trace starts at 0 with spacing step, matching the sample times fillWaveform
                // used.
                record.getTrace().setValues(samples, samples.length);
                record.getTrace().setStart(0.0F);
                record.getTrace().setStep((float)step);
                index++;
                if(flag)
                    return;
            }
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
            success = false;
            errorMessage = exception.getMessage();
        }
    }

    /**
     * Adds to samples a cosine pulse centred at offset, with sample i at time i * step. The gap to
     * the centre is scaled by 0.001 and made absolute, then amplitude * cos(gap / 0.007) *
     * exp(-gap / 0.012) is added. At the centre the gap is 0 and the full amplitude is added. With
     * offset 500 and step 4, sample 130 is 20 away, giving a gap of 0.02 and about 100 *
     * cos(2.857) * exp(-1.667), roughly -18.
     */
    protected void fillWaveform(float samples[], float step, float offset, float amplitude)
    {
        boolean flag = Config3.breakFlag;
        try
        {
            int i = 0;
            do
            {
                if(i >= samples.length)
                    break;
                float delay = offset - (float)i * step;
                delay = (float)Math.abs(0.001D * (double)delay);
                float value = amplitude * (float)(Math.cos(delay / 0.007F) * Math.exp(0.0D - delay / 0.012F));
                samples[i] += value;
                i++;
            } while(!flag);
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
    }

    /**
     * Swings between lower and upper along y with a wavelength of 2500 and ignores x: with lower
     * 100 and upper 400 it returns 250 at y 0 and 400 at y 625.
     */
    protected double envelope(double x, double y)
    {
        try
        {
            double wavelength = 2500D;
            double halfRange = 0.5D * (upper - lower);
            return 0.5D * (upper + lower) + halfRange * Math.sin((6.283185307179586D * y) / wavelength);
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
        // Reached only if the calculation above throws.
        return 400D;
    }

    protected double sumAmplitude(double level)
    {
        try
        {
            return 1000D * (level / period1 + amplitude1 / period2 + amplitude2 / period3);
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
        return 0.0D;
    }

    /**
     * Scales level by 1000 * sqrt(period2² - period1²) / (period2 * period1): with level 250,
     * period1 3000 and period2 5000 the root is 4000 and the result is about 66.7. A negative root
     * argument yields NaN instead of an exception, so the fallback of 20 does not cover it.
     */
    protected double modulation1(double level)
    {
        try
        {
            return 1000D * level * Math.sqrt(period2 * period2 - period1 * period1) / (period2 * period1);
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
        return 20D;
    }

    /**
     * Same pattern carried to period3, summing one term for level against period1 and one for
     * amplitude1 against period2.
     */
    protected double modulation2(double level)
    {
        try
        {
            return 1000D * level * Math.sqrt(period3 * period3 - period1 * period1) / (period3 * period1) + 1000D * amplitude1 * Math.sqrt(period3 * period3 - period2 * period2) / (period3 * period2);
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
        return 20D;
    }

    /**
     * Carries the pattern to period4 with three terms: level against period1, amplitude1 against
     * period2 and amplitude2 against period3.
     */
    protected double modulation3(double level)
    {
        try
        {
            return 1000D * level * Math.sqrt(period4 * period4 - period1 * period1) / (period4 * period1) + 1000D * amplitude1 * Math.sqrt(period4 * period4 - period2 * period2) / (period4 * period2)
                    + 1000D * amplitude2 * Math.sqrt(period4 * period4 - period3 * period3) / (period4 * period3);
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
        return 20D;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            // An action on any field saves all ten values, then fires strings[0] so listeners can
            // react to the change.
            saveSettings();
            fireEvent(this, strings[0]);
        }
        catch(Exception exception)
        {
            ErrorLog.log(exception);
        }
    }

    protected DataSet data;
    protected DataSet scratch = new DataSet();
    protected BoxPanel panel;
    protected JTextField lowerField;
    protected JTextField upperField;
    protected JTextField period1Field;
    protected JTextField amplitude1Field;
    protected JTextField period2Field;
    protected JTextField amplitude2Field;
    protected JTextField period3Field;
    protected JTextField period4Field;
    protected JTextField durationField;
    protected JTextField spacingField;
    /**
     * Parsed settings, filled by saveSettings and overwritten from preferences at the start of
     * process. lower and upper bound the envelope, and the periods set pulse positions and the
     * modulation scale.
     */
    protected double lower;
    protected double upper;
    protected double period1;
    protected double amplitude1;
    protected double period2;
    protected double amplitude2;
    protected double period3;
    protected double period4;
    protected double duration;
    protected double spacing;

}
