import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPlugin extends BasePlugin implements ActionListener
{

  // fields
  protected DataSet model = null;
  protected BoxPanel panel = null;
  protected JTextField firstField;
  protected JTextField offsetField;
  protected JTextField frequencyField;
  protected JTextField amplitudeField;

  /**
   * Default constructor.
   */
  public ParameterPlugin()
  {
    try
    {
      category = strings[14];
      name = strings[13];
      description = strings[13];
      hasInput = true;
      hasOutput = false;
      isSource = false;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
	 * Get the name of the plugin.
	 * 
	 * @return Display name
	 */
  @Override
  public String getTitle()
  {
	  return strings[10];
  }

  /**
   * Refresh parameters. Supports ActionListener
	 * 
	 * @param e
	 *          Event arguments
	 */
  @Override
  /**
   * Handle the Action Performed event. Supports ActionListener
   */
  @SuppressWarnings("CallToThreadDumpStack")
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      applyParameters(true);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
	 * Refresh internal parameters.
	 */
  @Override
  @SuppressWarnings("CallToThreadDumpStack")
  public void saveSettings()
  {
    try
    {
      applyParameters(false);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
	 * Apply the parameters.
	 * 
	 * @param refresh
	 *          Force refresh
	 */
  public void applyParameters(boolean refresh)
  {
    try
    {
      if (panel == null)
      {
        return;
      }

      Prefs.putDouble(strings[3], FieldParser.parseDouble(offsetField, 50.0, - 9000.0, 9000.0));
      Prefs.putDouble(strings[1], FieldParser.parseDouble(frequencyField, 2500.0, 600.0, 9000.0));
      Prefs.putDouble(strings[0], FieldParser.parseDouble(amplitudeField, 6000.0, 1000.0, 25000.0));

      if (refresh)
      {
        fireEvent(ParameterPlugin.this, strings[9]);
      }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
	 * Is the plugin ready to use?
	 * 
	 * @return True if ready to use
	 */
  @Override
  public boolean isReady()
  {
    return true;
  }

  /**
	 * Create the panel.
	 * 
	 * @return Panel
	 * @throws java.lang.Exception
	 *           Problem creating panel
	 */
  @Override
  @SuppressWarnings("CallToThreadDumpStack")
  public JComponent createPanel() throws Exception
  {
    try
    {
      if (panel == null)
      {
        panel = BoxPanel.create(3, null);

        double frequency = Prefs.getDouble(strings[1], 2400.0);
        double amplitude = Prefs.getDouble(strings[0], 6000.0);
        double offset = Prefs.getDouble(strings[3], 0.0);

        // first parameter
        offsetField = new JTextField(Double.toString(offset));
        frequencyField = new JTextField(Double.toString(frequency));
        amplitudeField = new JTextField(Double.toString(amplitude));

        // handle events
        offsetField.addActionListener(this);
        frequencyField.addActionListener(this);
        amplitudeField.addActionListener(this);

        // layout panel
        FormGrid grid = panel.addGrid(3, strings[12], 0);
        int row = 0;

        grid.addRow(row++, new JLabel(strings[11]), offsetField);
        grid.addRow(row++, new JLabel(strings[1]), frequencyField);
        grid.addRow(row++, new JLabel(strings[0]), amplitudeField);

        panel.addGap(10);

        // refresh the view
        saveSettings();
      }

      return panel;
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      throw e;
    }
  }

  /**
	 * Update the Response (Action) based on the current parameters.
	 * 
	 * @param model
	 *          Model to use
	 * @throws java.lang.Exception
	 *           Problem updating Response
	 */
  @SuppressWarnings("CallToThreadDumpStack")
  protected void process(DataSet model) throws Exception
  {
	    boolean earlyLoopExit = Config3.breakFlag;
    try
    {
      this.model = model;

      // must have items
      if (model.size() < 1)
      {
        return;
      }

      // refresh parameters
      applyParameters(false);

      // get parameters
      double frequency = Prefs.getDouble(strings[1], 2400.0);
      double amplitude = Prefs.getDouble(strings[0], 6000.0);
      double offset = Prefs.getDouble(strings[3], 0.0);
      double factor = Math.sqrt(amplitude * amplitude -
          frequency * frequency) / (amplitude * frequency);

      // working variables
      float delta1;
      float delta2;
      float stepSize = 4.0f;
      int responseSize = 400;
      float[] response = new float[responseSize];

      // column indexes
      int firstIndex = model.getColumns().indexOf(strings[5], strings[3]);
      int secondIndex = model.getColumns().indexOf(strings[4], strings[3]);
      int periodIndex = model.getColumns().indexOf(strings[2], strings[6]);

      // process each item
      for (int index = 0; index < model.size(); index++)
      {
        Record item = model.get(index);
        double first = item.getValues().getDouble(firstIndex);
        double second = item.getValues().getDouble(secondIndex);
        double period = item.getValues().getDouble(periodIndex);
        first = Math.max(1.0, first - offset);
        second = Math.max(1.0, second - offset);
        first *= factor;
        second *= factor;
        double one = period / frequency;
        double two = period / amplitude + first + second;

        // counting through the response array
        for (int i = 0; i < responseSize; i++)
        {
          response[i] = 0.0f;

          // reaction step - delta between step position and derived value
          delta1 = (float) Math.abs(one - i * 0.001 * stepSize);
          response[i] += 3 * (float) (Math.cos(delta1 / 0.007f) *
              Math.exp(- delta1 / 0.012f));

          // second reaction step
          if (two < one)
          {
            delta2 = (float) Math.abs(two - i * 0.001 * stepSize);
            response[i] += 3 * (float) (Math.cos(delta2 / 0.007f) *
                Math.exp(- delta2 / 0.012f));
          }
          if (earlyLoopExit) break;
        }

        // update the response for this item
        item.getSpectrum().setValues(response, responseSize);

        // update the response info
        item.getSpectrum().setStart(0.0f);
        item.getSpectrum().setStep(stepSize);
        if (earlyLoopExit) break;
      }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
      success = false;
      errorMessage = e.getMessage();
    }
  }

  /**
	 * Get the number of input models.
	 * 
	 * @return Number of inputs
	 */
  public int getInputCount()
  {
    return 1;
  }

  /**
	 * Is the model set?
	 * 
	 * @param index
	 *          Index of model
	 * @return True means model set
	 */
  @SuppressWarnings("CallToThreadDumpStack")
  public boolean isModelSet(int index) throws Exception
  {
    try
    {
      if (index == 0)
      {
        return (model != null);
      }
      else
      {
        return false;
      }
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
	 * Get the name of the output with the specified index.
	 * 
	 * @param index
	 *          Index of output
	 * @return Output name
	 */
  @SuppressWarnings("CallToThreadDumpStack")
  public String getOutputName(int index) throws Exception
  {
    try
    {
      if (index == 0)
      {
        return strings[7];
      }
      else
      {
        return strings[8];
      }
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
	 * Get the model with the specified index.
	 * 
	 * @param index
	 *          Index of model
	 * @return Model with specified index
	 */
  @Override
  @SuppressWarnings("CallToThreadDumpStack")
  public DataSet getOutput(int index) throws Exception
  {
    try
    {
      if (index == 0)
      {
        return model;
      }

      return null;
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  // fields
  private static final String[] strings;

  // decode the string table
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] obfStrings = new String[15];
    for (int i = 0; i < obfStrings.length; i++)
    {
      char[] c = encoded[i].toCharArray();
      int b = 0;
      if (c.length > 0) do
      {
        int z;
        if (b%5 == 0)
        {
          z = 105;
        } else
        {
          switch (b%5)
          {
            default:
            {
              z = 73;
              break;
            }
            case 1:
            {
              z = 95;
              break;
            }
            case 2:
            {
              z = 44;
              break;
            }
            case 3:
            {
              z = 52;
              break;
            }
          }
        }
        c[b] = (char) (c[b] ^ z);
        b++;
      }
      while (b < c.length);
      obfStrings[i] = new String(c).intern();
    }
    strings = obfStrings;
  }
}
