import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 *  A plugin with a GUI panel for editing threshold and window settings.
 *  The settings are used to evaluate the spectra of a DataSet and to mark
 *  the records that pass the enabled tests.
 */
public class ThresholdSettingsPanel extends BasePlugin
          implements Configurable, ActionListener
{
  protected CurveModel smoother = new CurveModel();
  protected DataSet dataset = null;
  protected float[] samples = null;

  protected BoxPanel panel;
  protected SliderControl rateSlider;
  protected JCheckBox enableACheckBox;
  protected JTextField thresholdField;
  protected JCheckBox enableBCheckBox;
  protected JTextField windowField;

  protected GraphUtils annotator = new GraphUtils( );


 /**
  *  Sets the descriptive texts of this plugin.
  */
  public ThresholdSettingsPanel()
  {
    try{
    name = strings[19];
    description = strings[20];
    category = strings[21];
    hasInput = true;
    }catch( Exception ss ){ErrorLog.report(ss);}
  }


 /**
  *  Get the name of this Plugin, to be used when it is registered with the
  *  PluginManager or to some other plugin container.
  *
  *  @return  the name of this plugin.
  */
  @Override
  public String getTitle()
  {
    return strings[22];
  }


 /**
  *  Method to save the values in the setting panel to the preferences.
  *
  *  @param  notify true if listeners should be notified of a change, or false.
  */
  protected void saveSettings( boolean notify )
  {
    try{
    Prefs.setDouble(strings[1], rateSlider.getValue());

    double threshold = FieldParser.parseDouble( thresholdField, 10, 0.01, 100 );
    Prefs.setDouble(strings[3], threshold);
    Prefs.setBoolean(strings[5], enableACheckBox.isSelected());
    Prefs.setBoolean(strings[0], enableBCheckBox.isSelected());
    double window =
      FieldParser.parseDouble( windowField, 100, 10, 3000 );
    Prefs.setDouble(strings[2], window );
    if ( notify )
      fireEvent( this, strings[4] );
    }catch( Exception ss ){ErrorLog.report(ss);}
  }


 /**
  *  Method to listen to events from the components of this panel
  *
  *  @param  e  the event to be examined (e.g. a value changed)
  */
  @Override
  public void actionPerformed( ActionEvent e )
  {
    try{
    saveSettings( true );
    }catch( Exception ss ){ErrorLog.report(ss);}
  }


 /**
  *  Method to listen to changes of the slider and save the settings.
  *
  *  @param  source  the source of the change
  */
  public void onUpdate( Object source )
  {
    try{
    saveSettings( true );
    }catch( Exception ss ){ErrorLog.report(ss);}
  }


 /**
  *  Saves the current settings, if the panel has been created.
  */
  @Override
  public void saveSettings()
  {
    try{
    if ( panel == null )
      return;

    saveSettings( false );
    }catch( Exception ss ){ErrorLog.report(ss);}
  }

  
 /**
  *  Indicates that this plugin has a GUIControl that it can make available.
  *
  *  @return  true
  */
  @Override
  public boolean isReady()
  {
    return true;
  }


 /**
  *  Construct and return a panel with a slider, two check boxes and two
  *  text fields for the settings of this plugin.
  *
  *  @return  a JComponent containing the controls for the settings.
  */
  @Override
  public JComponent createPanel() throws Exception
  {
    try{
    if ( panel == null )
    {
      panel = new BoxPanel(Orientation.Vertical, 0, null);
      
      double rate = Prefs.getDouble(strings[1], 100);
      rateSlider = new SliderControl( this, null, 
                                      strings[13], 0, rate, 12, 2000);
      rateSlider.setEditable( false );
      LayoutUtil.configure( rateSlider, -1, null, true);

      panel.addComponent( rateSlider, 0 );
      BoxPanel sub_panel = panel.addBox(Orientation.Vertical, 0, strings[14], 0 );

      boolean value = Prefs.getBoolean(strings[5], true);
      enableACheckBox = new JCheckBox(strings[8]);
      enableACheckBox.setSelected( value );
      enableACheckBox.addActionListener( this );
      sub_panel.addComponent( enableACheckBox, 0 );

      double threshold = Prefs.getDouble(strings[3], 20);
      thresholdField = sub_panel.addTextField( 
          strings[11], Double.toString(threshold), this );

      sub_panel = panel.addBox(Orientation.Vertical, 0, strings[12], 0 );

      value = Prefs.getBoolean(strings[0], true);
      enableBCheckBox = new JCheckBox(strings[9]);
      enableBCheckBox.setSelected( value );
      enableBCheckBox.addActionListener( this );
      sub_panel.addComponent( enableBCheckBox, 0 );

      double window = Prefs.getDouble(strings[2], 150);
      windowField = sub_panel.addTextField(
          strings[10], Double.toString(window), this );

      windowField.addActionListener( this );

      panel.addFiller( 10 );
    }

    return panel;
    }catch( Exception ss ){ErrorLog.report(ss);throw ss;}
  }

  
 /**
  *  Modify the rate value saved in the preferences.
  *
  *  @param  new_rate  the new rate value.
  */
  public void setRate( double new_rate )
  {
    try{
    Prefs.setDouble(strings[1], new_rate);
    }catch( Exception ss ){ErrorLog.report(ss);}
  }

  
 /**
  *  Modify the threshold value saved in the preferences.
  *
  *  @param  new_threshold  the new threshold value.
  */
  public void setThreshold( double new_threshold )
  {
    try{
    Prefs.setDouble(strings[3], new_threshold);
    }catch( Exception ss ){ErrorLog.report(ss);}
  }
  
 /**
  *  Modify the value saved in the preferences that sets whether or not
  *  the threshold test is used when marking records.
  *
  *  @param  enable  true to enable the threshold test and false to disable it.
  */
  public void setEnableA( boolean enable )
  {
    try{
    Prefs.setBoolean(strings[5], enable);
    }catch( Exception ss ){ErrorLog.report(ss);}
  }
  
 /**
  *  Modify the value saved in the preferences that sets whether or not
  *  the window test is used when marking records.
  *
  *  @param  enable  true to enable the window test and false to disable it.
  */
  public void setEnableB( boolean enable )
  {
    try{
    Prefs.setBoolean(strings[0], enable);
    }catch( Exception ss ){ErrorLog.report(ss);}
  }


 /**
  *  Evaluates each spectrum of the DataSet, stores the result in a new
  *  column and marks the records that pass the enabled tests.
  *
  *  @param  ds  The source DataSet
  */
  protected void process( DataSet ds ) throws Exception
  {
    try{
    dataset = ds;
    double width   = Prefs.getDouble(strings[1], 100);
    double thresh  = Prefs.getDouble(strings[3], 20);
    boolean enable = Prefs.getBoolean(strings[5], true);

    if ( Math.abs(width) < 4.0 )
    {
      success = false;
      errorMessage = strings[18];
      return;
    }

    int col = ds.getColumns().addColumn( strings[17], 
                                     strings[15], DataType.Double );

    for ( int i = 0; i < ds.getRecordCount(); i++ )
    {
      Record r = ds.getRecord(i);
      if ( r.hasSpectrum() )
      {
        SpectrumData data = r.getSpectrum();
        if ( samples == null )
          samples = new float[data.getLength()];
        if ( samples.length != data.getLength() )
          samples = new float[data.getLength()];
        data.copyTo( samples );

        int step = (int)(width/data.getStep()); 
        float val = 100.0f * smoother.evaluate(samples, step);
        r.getValues().setDouble(col, val);
        r.thresholdFlag = false;
        if ( enable && ( val > thresh ) ) 
          r.thresholdFlag = true;
      }
    }

    double peakwidth = Prefs.getDouble(strings[2], 150);
    boolean enableB = Prefs.getBoolean(strings[0], true);
    annotator.annotate(ds, enableB, peakwidth);

    if ( ds.getColumns().hasColumn( strings[17], strings[16] ) )
    {
      int col2 = ds.getColumns().indexOf( strings[17], 
                                              strings[16] );
      for ( int i = 0; i < ds.getRecordCount(); i++ )
      {
        Record r = ds.getRecord(i);
        
        boolean passed = r.getValues().getBoolean( col2 );
        if ( enable )
          passed = (passed || r.thresholdFlag);

        if ( enableB )
          passed = (passed || r.windowFlag);

        r.getValues().setBoolean( col2, passed );
      }
    }
    }catch( Exception ss ){
      ErrorLog.report(ss);
      success = false;
      errorMessage = ss.getMessage();
    }
  }

  public int getOutputCount()
  {
    return 1;
  }


  public boolean hasData( int index ) throws Exception
  {
    try{
    if ( index != 0 )
      return false;
    return ( dataset != null );
    }catch( Exception ss ){throw ss;}
  }


  public String getLabel( int index ) throws Exception
  {
    try{
    if ( index == 0 )
      return strings[6];
    return strings[7];
    }catch( Exception ss ){throw ss;}
  }


  @Override
  public DataSet getOutput( int index ) throws Exception
  {
    try{
    if ( index == 0 )
      return dataset;
    return null;
    }catch( Exception ss ){throw ss;}
  }


  public static boolean fastExit = false;
  private static final String strings[];
  static{
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
                         "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for ( int i = 0; i < encoded.length; i++ )
      decoded[i] = decode( encoded[i] );
    strings = decoded;
  }

  // the texts are stored XOR-encoded with a repeating five value key
  private static String decode( String text )
  {
    char[] chars = text.toCharArray();
    for ( int i = 0; i < chars.length; i++ )
    {
      int key;
      switch ( i % 5 )
      {
        case 0:  key = 52;  break;
        case 1:  key = 78;  break;
        case 2:  key = 95;  break;
        case 3:  key = 126; break;
        default: key = 31;  break;
      }
      chars[i] = (char)( chars[i] ^ key );
    }
    return new String( chars ).intern();
  }
}
