/*
 * Thresholds and optionally smooths every spectrum in an incoming data set, using four settings
 * stored in Prefs under keys taken from a string table that is built when the class loads. The
 * constructor writes default values for those keys, and createPanel builds sliders and check boxes
 * from them once. onUpdate and actionPerformed copy the control values back through saveSettings
 * and then fire a change event. process reads the same keys, runs each spectrum through the shared
 * CurveModel using a reusable float buffer, and passes a new DataSet filled from the input to the
 * preview panel. The processed input is exposed as the single output at index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Threshold module for spectrogram inputs.
 */
public class SpectrogramModule extends BasePlugin implements Configurable, ActionListener
{
	//
    // members
    //
    protected CurveModel  smoother      = new CurveModel();
    /**
     * Set on every process call, even one that then fails, so hasSource and getOutput report the
     * last input received.
     */
    protected DataSet     source        = null;
    /**
     * Scratch array reused across records and calls, so a new array is allocated only when a
     * spectrum's length differs from the previous one.
     */
    protected float[]     buffer        = null;
    /**
     * Added to the panel in createPanel and refreshed at the end of each successful process pass.
     */
    protected SpectrumPanel preview     = new SpectrumPanel();

    // configuration ui
    protected BoxPanel    panel;
    /**
     * The four controls are null until createPanel runs, which is why saveSettings checks panel
     * first.
     */
    protected SliderControl    primarySlider;
    protected SliderControl    secondarySlider;
    protected JCheckBox   firstCheckBox;
    protected JCheckBox   secondCheckBox;

    // settings keys and texts
    private static final String []  strings;

    // decodes the string table
    static
    {
        // Fourteen slots, indexed 0 to 13 by every other member; the loop below fills each slot
        // exactly once, in ascending order.
        String[] table = new String[14];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int next = -1;
        // Each pass of this loop turns one encoded string into a value and stores it; `next`
        // chooses which case of the switch below runs for the following pass.
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] work = chars;
            int phase;
            // A one-character input goes straight to the character step; otherwise the length
            // check runs first and sends control there only while characters remain.
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] dest = work;
                    int at = pos;
                    while (true) {
                        char ch = dest[at];
                        int mask;
                        // The XOR mask repeats every five positions, so position 0 and position 5
                        // use the same mask.
                        switch (pos % 5) {
                            case 0:
                                mask = 60;
                                break;
                            case 1:
                                mask = 83;
                                break;
                            case 2:
                                mask = 52;
                                break;
                            case 3:
                                mask = 48;
                                break;
                            default:
                                mask = 38;
                                break;
                        }
                        dest[at] = (char) (ch ^ mask);
                        pos++;
                        // `end` is the array length, so for any non-empty input this break runs
                        // after one character, returning to the length check between characters.
                        if ((end = end) != 0) {
                            break;
                        }
                        dest = work;
                        at = end;
                    }
                    phase = 1;
                    continue;
                }
                // Once pos reaches the length, the whole array has been processed and the result
                // is interned and stored.
                if ((end = end) <= pos) {
                    String value = new String(work).intern();
                    int mark = end;
                    // The first pass arrives with current = -1 and takes the default branch,
                    // filling slot 0; each case n then fills slot n + 1.
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = table;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = table;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = table;
                            slot = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = table;
                            slot = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = table;
                            slot = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = table;
                            slot = 7;
                            encoded = "";
                            next = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            target = table;
                            slot = 8;
                            encoded = "";
                            next = 7;
                            continue outer;
                        case 7:
                            target[slot] = value;
                            target = table;
                            slot = 9;
                            encoded = "";
                            next = 8;
                            continue outer;
                        case 8:
                            target[slot] = value;
                            target = table;
                            slot = 10;
                            encoded = "";
                            next = 9;
                            continue outer;
                        case 9:
                            target[slot] = value;
                            target = table;
                            slot = 11;
                            encoded = "";
                            next = 10;
                            continue outer;
                        case 10:
                            target[slot] = value;
                            target = table;
                            slot = 12;
                            encoded = "";
                            next = 11;
                            continue outer;
                        case 11:
                            target[slot] = value;
                            target = table;
                            slot = 13;
                            encoded = "";
                            next = 12;
                            continue outer;
                        // Filling slot 13 completes the table; only here is it published to the
                        // static field and the loop ended.
                        case 12:
                            target[slot] = value;
                            strings = table;
                            break outer;
                        default:
                            target[slot] = value;
                            target = table;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }

    //
    // construction
    //

    /**
     * Constructs a threshold module for spectrogram data
     */
    public SpectrogramModule()
    {
    	try {
        // Name and description read the same table entry.
        name             = strings [ 8 ];
        description      = strings [ 8 ];
        category         = strings [ 7 ];
        hasInput         = true;

        // initialize preferences
        Prefs.put(strings [ 0 ], 50.0);
        // The four keys 0, 1, 3 and 5 are shared with createPanel, saveSettings and process, so a
        // change to any index must be made in all of them.
        Prefs.put(strings [ 1 ],  2.0);
        Prefs.put(strings [ 3 ], false);
        Prefs.put(strings [ 5 ], false);
    	}
        catch(Exception ex) {
        	ErrorLog.log(ex);
        }
    }

    //
    // ui interface
    //

    /**
     * Gets a title for this module
     *
     * @return a title
     */
    @Override
    public String getTitle()
    {
        return strings [ 12 ];
    }

    /**
     * Sets the current threshold
     *
     * @param threshold the level of the threshold
     */
    public void setThreshold(double threshold)
    {
    	// Only a lower bound is applied: 5.0 is stored as 20.0, while 300.0 is stored unchanged.
    	try {
        // clamp to sane range
        threshold = Math.max(20.0, threshold);

        Prefs.put(strings [ 0 ], threshold);
    	}
        catch(Exception ex) {
        	ErrorLog.log(ex);
        }
    }

    /**
     * Listen for slider changes
     * @param source the slider control triggering the event
     */
    public void onUpdate(Object source)
    {
    	// Settings are saved before the event fires, so any handler that reads Prefs sees the new
    	// control values.
    	try {
        saveSettings();
        fireEvent(this, strings [ 13 ]);
    	}
        catch(Exception ex) {
        	ErrorLog.log(ex);
        }
    }
    
    /**
     * Listener for action events, triggered by check boxes
     * @param e the event details
     **/
    @Override
    public void actionPerformed(ActionEvent e)
    {
    	// Same save-then-notify order as onUpdate; the check boxes register this object as their
    	// ActionListener in createPanel.
    	try {
        saveSettings();
        fireEvent(this, strings [ 13 ]);
    	}
        catch(Exception ex) {
        	ErrorLog.log(ex);
        }
    }

    /**
     * Reports whether this module has a settings panel
     *
     * @return true if adjustable
     */
    @Override
    public boolean isReady()
    {
        return true;
    }

    /**
     * Creates the filter settings panel
     *
     * @return the newly created component
     */
    @Override
    public JComponent createPanel() throws Exception
    {
    	try {
        // The panel is built only on the first call; later calls return the same instance with the
        // controls it already holds.
        if (panel == null)
        {
            panel = new BoxPanel(Orientation.Vertical, 0, null);

            // create controls
            double threshold = Prefs.get(strings [ 0 ], 50.0);

            // The initial slider value comes from Prefs key 0, the same key setThreshold and
            // process use.
            primarySlider = new SliderControl(this, null, strings [ 4 ], 0,
                                          threshold, 12.0, 400.0);
            // The threshold slider is not editable, while the smoothing slider below is.
            primarySlider.setEditable(false);
            LayoutUtil.configure(primarySlider, -1,
                                null, true);

            double smooth = Prefs.get(strings [ 1 ], 2.0);

            secondarySlider = new SliderControl(this, null, strings [ 1 ], 0,
                                            smooth, 1.0, 50.0);
            secondarySlider.setEditable(true);
            LayoutUtil.configure(secondarySlider, -1,
                                null, true);

            // The first check box shows label 6 but is stored under key 3, which process reads as
            // the invert flag.
            firstCheckBox = new JCheckBox(strings [ 6 ]);
            firstCheckBox.addActionListener(this);
            // In Swing, setSelected does not fire an ActionEvent, so restoring the saved state
            // here does not call actionPerformed.
            firstCheckBox.setSelected(Prefs.get(strings [ 3 ], false));

            // The second check box shows label 2 and is stored under key 5, which process reads as
            // the smooth flag.
            secondCheckBox = new JCheckBox(strings [ 2 ]);
            secondCheckBox.addActionListener(this);
            secondCheckBox.setSelected(Prefs.get(strings [ 5 ], false));

            // add to panel
            panel.addComponent(primarySlider,   0);
            panel.addComponent(secondarySlider, 0);
            panel.addComponent(firstCheckBox,    0);
            panel.addComponent(secondCheckBox,        0);
            panel.addComponent(preview,        10);
            panel.addGap(10);
        }

        return panel;
    	}
        catch(Exception ex) {
        	ErrorLog.log(ex);
        	// The exception is logged and then rethrown, so the caller still sees the failure.
        	throw ex;
        }
    }

    /**
     * Saves the filter settings for this module to preferences
     */
    @Override
    public void saveSettings()
    {
    	try {
        // ignore if panel uninitialised
        if (panel == null)
        {
            // Without this guard the control fields would still be null and the reads below would
            // throw.
            return;
        }

        // store values
        Prefs.put(strings [ 0 ], primarySlider.getValue());
        Prefs.put(strings [ 1 ], secondarySlider.getValue());
        Prefs.put(strings [ 3 ], firstCheckBox.isSelected());
        Prefs.put(strings [ 5 ], secondCheckBox.isSelected());
    	}
        catch(Exception ex) {
        	ErrorLog.log(ex);
        }
    }

    //
    // work methods
    //

    /**
     * Processes the spectrogram data
     *
     * @param input the spectrogram data
     */
    protected void process(DataSet input) throws Exception
    {
    	// A nonzero flag ends the record loop after the first record and flips the shared
    	// Toggles.state.
    	int mode = Flags.loopFlag;
        try
        {
            // initialize
            source = input;

            // get the settings
            double threshold = Prefs.get(strings [ 0 ], 50.0);
            // The stored amount is scaled by 0.01 below, so the default 2.0 reaches the smoother
            // as 0.02.
            float smoothAmount = (float) Prefs.get(strings [ 1 ], 2.0);
            boolean invert = Prefs.get(strings [ 3 ], false);
            boolean smooth = Prefs.get(strings [ 5 ], false);

            // scale smooth amount
            smoothAmount *= 0.01f;

            // bail out if the threshold is too small
            if (Math.abs(threshold) < 4.0)
            {
                // A threshold whose magnitude is under 4.0 stops processing with an error message;
                // source has already been assigned.
                success       = false;
                errorMessage  = strings [ 9 ];

                return;
            }

            // loop through each time slice
        		for (int index = 0; index < input.size(); index++)
        		{
        			// get the next spectrum
        			Record record = input.get(index);

        			// Records without a spectrum are skipped but still count toward the loop and
        			// the mode check.
        			if (record.hasSpectrum())
        			{
        				// get the record data
        				SpectrumData spectrum = record.getSpectrum();

        				// get the values
        				if (buffer == null)
        				{
        					buffer = new float[spectrum.getLength()];
        				}

        				// Reallocation happens only when the length changes; equal-length spectra
        				// reuse the array.
        				if (buffer.length != spectrum.getLength())
        				{
        					buffer = new float[spectrum.getLength()];
        				}

        				spectrum.copyTo(buffer);

        				// apply smoothing and threshold
        				int maxPasses = (int) (threshold / spectrum.getStep());
        				// The pass count is the threshold divided by the spectrum step, truncated:
        				// 50.0 / 2.5 gives 20, and 50.0 / 3.0 gives 16. The invert setting is
        				// negated before it is passed.
        				smoother.apply(buffer, smoothAmount, maxPasses, !invert, smooth);

        				// update data
        				spectrum.setValues(buffer, buffer.length);
        			}
        			if (mode != 0)
        			{
        				Toggles.state = !Toggles.state;
        				break;
        			}
        		}
        		// The preview gets a separate DataSet filled by input.copyTo, not the input object
        		// itself.
        		DataSet shown = new DataSet();
        		input.copyTo(shown);
        		preview.setSource(shown);
        }
        catch (Exception ex)
        {
        	ErrorLog.log(ex);
            // Exceptions are logged and recorded in success and errorMessage rather than rethrown,
            // even though the method declares throws Exception.
            success       = false;
            errorMessage  = ex.getMessage();
        }
    }

    //
    // process io
    //

    /**
     * Gets the number of output connections for this module. Only one
     * is supported
     *
     * @return the value one
     */
    public int getOutputCount()
    {
        return 1;
    }

    /**
     * Reports whether the specified output has any data. An output
     * has data if input data is present
     *
     * @param index the output index
     *
     * @return true if the specified output has data
     */
    public boolean hasSource(int index) throws Exception
	{
		// Only index 0 exists; it reports data once process has stored an input.
		if (index != 0) {
			return false;
		}
		return (source != null);
	}


    /**
     * Gets the name of the specified output
     *
     * @param index the output index
     *
     * @return the name of the specified output
     */
    public String getOutputName(int index) throws Exception
    {
        // Index 0 gets name 11, and any other index, including negative ones, gets name 10.
        return (index == 0) ? strings [ 11 ] : strings [ 10 ];
    }

    /**
     * Gets the data set at the specified output
     *
     * @param index the output index
     *
     * @return the data set or <b>null</b>
     */
    @Override
    public DataSet getOutput(int index) throws Exception
    {
        // Returns the same DataSet object that process received, or null for any index other than
        // 0.
        return (index == 0) ? source : null;
    }
}
