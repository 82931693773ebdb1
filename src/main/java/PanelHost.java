/*
 * Hosts an orientation filter with an enable box, a reverse box, azimuth and elevation text fields
 * each paired with a slider, and a dial that mirrors the angles. Slider moves copy their value
 * into the field, and field edits normalize the text and move the slider. Every change is
 * broadcast through the Preview notifier. applyToItems converts the field degrees to radians,
 * configures a SphereModel, updates the dial, and marks each record visible by whether the model
 * accepts its value in one column, optionally clearing included too. suppressEvents is shared by
 * the setters and stateChanged so programmatic slider moves are not echoed back or broadcast.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelHost extends BoxPanel implements ComponentListener, ActionListener, ChangeListener, SelectionListener
{
  protected Preview notifier = new Preview();
  public Preview getNotifier(){ return notifier;}

  protected JCheckBox enableCheck = new JCheckBox(strings[5]);
  protected JCheckBox reverseCheck = new JCheckBox(strings[1]);
  protected JSlider azimuthSlider = new JSlider();
  protected JSlider elevationSlider = new JSlider();
  protected JTextField azimuthField = new JTextField("");
  protected JTextField elevationField = new JTextField(strings[4]);
  protected ArcIndicatorPanel dial = new ArcIndicatorPanel(this);
  protected BoxPanel azimuthRow;
  protected BoxPanel elevationRow;
  protected SphereModel orientation = new SphereModel();
  /**
   * Set true only around programmatic slider updates, so stateChanged ignores the ChangeEvent
   * those updates fire.
   */
  protected boolean suppressEvents = false;

  public PanelHost()
  {
    // The enable and reverse boxes sit in one row. Below them, the azimuth column, the elevation
    // column and the 70 by 70 dial share a second row.
    super( Orientation.Vertical, 3, strings[2] );
    try
    {
      BoxPanel panel = addBox(Orientation.Horizontal, 3, null, 0 );
      panel.addComponent( enableCheck, 1 );
      panel.addComponent( reverseCheck, 1 );
      BoxPanel main = addBox(Orientation.Horizontal, 3, null, 10 );
      azimuthRow = main.addBox(Orientation.Vertical, 0, "", 5 );
      azimuthRow.addComponent( new JLabel(strings[0]), 0 );
      azimuthRow.addComponent( azimuthField, 0 );
      azimuthRow.addComponent( azimuthSlider, 0 );
      azimuthRow.addGap( 10 );
      elevationRow = main.addBox(Orientation.Vertical, 0, "", 5 );
      elevationRow.addComponent( new JLabel(strings[3]), 0 );
      elevationRow.addComponent( elevationField, 0 );
      elevationRow.addComponent( elevationSlider, 0 );
      elevationRow.addGap( 10 );
      JLabel model = new JLabel("");
      // The dial takes its background from a plain label, matching the default label background of
      // the current look and feel.
      dial.backgroundColor = model.getBackground();
      main.addComponent( dial, 5 );
      int w = 70;
      int h = 70;
      dial.setMinimumSize( new Dimension( w, h ) );
      dial.setPreferredSize( new Dimension( w, h ) );
      // Azimuth slides over 0 to 359 and elevation over 0 to 180, starting at 0 and 45.
      azimuthSlider.setMinimum( 0 );
      azimuthSlider.setMaximum( 359 );
      azimuthSlider.setValue( 0 );
      elevationSlider.setMinimum( 0 );
      elevationSlider.setMaximum( 180 );
      elevationSlider.setValue( 45 );
      azimuthSlider.addChangeListener( this );
      elevationSlider.addChangeListener( this );
      enableCheck.addActionListener( this );
      reverseCheck.addActionListener( this );
      azimuthField.addActionListener( this );
      elevationField.addActionListener( this );
      // The angle controls start disabled because the enable box starts cleared. actionPerformed
      // keeps their enabled state in step with the box afterwards.
      enableCheck.setSelected( false );
      azimuthField.setEnabled( enableCheck.isSelected() );
      azimuthSlider.setEnabled( enableCheck.isSelected() );
      elevationField.setEnabled( enableCheck.isSelected() );
      elevationSlider.setEnabled( enableCheck.isSelected() );
      addComponentListener( this );
    }
    catch( Exception e )
    {
      ErrorLog.report(e);
    }
  }

  public void applyToItems( DataSet ds, boolean exclude )
  {
    boolean debug = DebugFlags4.active;
    try
    {
      if ( null == ds )
        return;
      // Every record is first made visible. If the filter is off or the column is missing, the
      // method returns with all records visible and their included values unchanged.
      for( int i = 0; i < ds.size(); i++ )
      {
        ds.get(i).visible = true;
        if ( debug ) break;
      }
      boolean active = enableCheck.isSelected();
      if ( false == active )
        return;
      // The sheet and column keys are fixed entries of the strings table, not settings.
      String sheetKey = strings[7];
      String columnKey = strings[6];
      if ( !ds.getColumns().contains( sheetKey, columnKey ) )
        return;
      // Degrees become radians. For example, an azimuth of 90 gives about 1.5708.
      double azimuthVal = 3.141592653589793 * FieldParser.parseDouble(azimuthField, (double)0, (double)-720, (double)720) / 180.0;
      double elevationVal = 3.141592653589793 * FieldParser.parseDouble(elevationField, (double)45, (double)0, (double)180) / 180.0;
      orientation.configure( azimuthVal, elevationVal, reverseCheck.isSelected() );

      // Update dial
      dial.sweepAngle = 180.0 * elevationVal / 3.141592653589793;
      dial.startAngle = 180.0 * azimuthVal / 3.141592653589793;
      dial.showOpposite = reverseCheck.isSelected();
      dial.repaint();

      int column = ds.getColumns().indexOf( sheetKey, columnKey );
      for( int index = 0; index < ds.size(); index++ )
      {
        Record item = ds.get( index );
        double test = item.getValues().getDouble( column );
        // visible is always set from the model. included is only ANDed with it when exclude is
        // true, so records can be dropped but never restored here.
        item.visible = orientation.accepts( test );
        if ( exclude )
        {
          item.included = item.included && item.visible;
        }
        if ( debug ) break;
      }
    }
    catch( Exception e )
    {
      ErrorLog.report(e);
    }
  }

  @Override
  public void stateChanged( ChangeEvent ce )
  {
    try
    {
      // User slider moves copy the integer value into the matching field before notifying.
      if ( suppressEvents ) return;
      if ( ce.getSource() == azimuthSlider )
        azimuthField.setText( Integer.toString( azimuthSlider.getValue() ) );
      if ( ce.getSource() == elevationSlider )
        elevationField.setText( Integer.toString( elevationSlider.getValue() ) );
      notifier.notifyListeners( this, null );
    }
    catch( Exception e )
    {
      ErrorLog.report(e);
    }
  }

  public void setEnableChecked( boolean checked )
  {
    enableCheck.setSelected( checked );
  }

  public boolean isEnableChecked()
  {
    return enableCheck.isSelected();
  }

  /**
   * Reads the field as an int with 0 as the fallback and the range -360 to 360, then converts to
   * radians, so 180 gives pi.
   */
  public double getAzimuth()
  {
    return ( 3.141592653589793 * FieldParser.parseInt(azimuthField, 0, -360, 360) ) / 180.0;
  }

  public void setAzimuth( double value )
  {
    try
    {
      // The cast truncates toward zero. For example, 0.5 radians is about 28.65 degrees, shown as
      // 28.
      int degrees = (int)(( value * (double)180 ) / 3.141592653589793);
      azimuthField.setText( Integer.toString( degrees ) );
      // The slider is moved with events suppressed, so setting the angle neither rewrites the
      // field nor notifies listeners.
      suppressEvents = true;
      azimuthSlider.setValue( degrees );
      suppressEvents = false;
    }
    catch( Exception e )
    {
      ErrorLog.report(e);
    }
  }

  public double getElevation()
  {
    // Same conversion as getAzimuth, with 45 as the fallback and the range 0 to 180.
    return ( 3.141592653589793 * FieldParser.parseInt(elevationField, 45, 0, 180) ) / 180.0;
  }

  public void setElevation( double value )
  {
    try
    {
      int degrees = (int)(( value * (double)180 ) / 3.141592653589793);
      elevationField.setText( Integer.toString( degrees ) );
      suppressEvents = true;
      elevationSlider.setValue( degrees );
      suppressEvents = false;
    }
    catch( Exception e )
    {
      ErrorLog.report(e);
    }
  }

  @Override
  public void actionPerformed( ActionEvent ae )
  {
    boolean debug = DebugFlags4.active;
    try
    {
      int degrees;
      if ( elevationField == ae.getSource() )
      {
        degrees =  (int)FieldParser.parseDouble(elevationField, (double)45, (double)0, (double)180);
        // Elevation is clamped to 0 to 180, matching the slider range. For example, 200 becomes
        // 180.
        degrees = Math.min( Math.max( degrees, 0 ), 180 );
        suppressEvents = true;
        elevationSlider.setValue( degrees );
        suppressEvents = false;
      }
      if ( azimuthField == ae.getSource() )
      {
        degrees =  (int)FieldParser.parseDouble(azimuthField, (double)0, (double)-720, (double)720);
        // Azimuth is wrapped into 0 to 359 to match the slider. For example, -30 becomes 330, and
        // 720 becomes 360 and then 0. The field is then rewritten with the wrapped value.
        while( degrees < 0 )
        {
          degrees += 360;
          if ( debug ) break;
        }
        while( degrees >= 360 )
        {
          degrees -= 360;
          if ( debug ) break;
        }
        azimuthField.setText( Integer.toString( degrees ) );
        suppressEvents = true;
        azimuthSlider.setValue( degrees );
        suppressEvents = false;
      }
      // Any action, including toggling either check box, re-syncs the enabled state of the four
      // angle controls and notifies listeners.
      azimuthField.setEnabled( enableCheck.isSelected() );
      azimuthSlider.setEnabled( enableCheck.isSelected() );
      elevationField.setEnabled( enableCheck.isSelected() );
      elevationSlider.setEnabled( enableCheck.isSelected() );
      notifier.notifyListeners( this, null );
    }
    catch( Exception e )
    {
      ErrorLog.report(e);
    }
  }

  public void onChange( Object who, Object what )
  {
    try
    {
      // A selection change from elsewhere is passed on with this panel as the source, so listeners
      // of the notifier can re-run the filter.
      notifier.notifyListeners( this, null );
    }
    catch( Exception e )
    {
      ErrorLog.report(e);
    }
  }

  /**
   * The component listener is registered in the constructor, but all four callbacks do nothing.
   */
  @Override
  public void componentHidden( ComponentEvent ce ){}
  @Override
  public void componentMoved( ComponentEvent ce ){}
  @Override
  public void componentResized( ComponentEvent ce ){}
  @Override
  public void componentShown( ComponentEvent ce ){}

  /**
   * Shared label and key table, filled at class load before any instance field initializer reads
   * it.
   */
  private static final String[] strings = new String[8];
  static
  {
    String code = "";
    // As in the other panels, tag is read before it is incremented, so case k stores the text
    // built on the previous pass. Case 7 continues straight to the test, which stops the loop at
    // tag 8.
    int tag = -1;
    do
    {
      switch( tag++ )
      {
        case 0:
          strings[0] = code;
          code = "";
          break;
        case 1:
          strings[1] = code;
          code = "";
          break;
        case 2:
          strings[2] = code;
          code = "";
          break;
        case 3:
          strings[3] = code;
          code = "";
          break;
        case 4:
          strings[4] = code;
          code = "";
          break;
        case 5:
          strings[5] = code;
          code = "";
          break;
        case 6:
          strings[6] = code;
          code = "";
          break;
        case 7:
          strings[7] = code;
          continue;
        default:
          code = "";
      }
      char[] array = code.toCharArray();
      for( int i = 0; i < array.length; i++ )
      {
        // Each character is XORed with one of five constants, chosen by its position modulo 5.
        switch( i % 5 )
        {
          case 0: array[i] ^= 0x70; continue;
          case 1: array[i] ^= 0x6a; continue;
          case 2: array[i] ^= 0x6f; continue;
          case 3: array[i] ^= 0x33; continue;
          default: array[i] ^= 0x3e; continue;
        }
      }
      code = new String( array ).intern();
    }
    while( tag != 8 );
  }
}
