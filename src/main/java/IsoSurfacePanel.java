import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A panel that displays layers of the tomography grid on a map
 */
public class IsoSurfacePanel extends BoxPanel implements ActionListener, ItemListener
{
  private static final String[] strings = decode (new String[] {
    /*0*/"",
    /*1*/"",
    /*2*/"",
    /*3*/"",
    /*4*/"",
    /*5*/"",
    /*6*/"",
    /*7*/"",
    /*8*/"",
    /*9*/"",
    /*10*/"",
  });

  public JComboBox<String>  modeCombo      = new JComboBox<String>();
  public JComboBox<String>  levelCombo      = new JComboBox<String>();
  public JTextField        valueField      = new JTextField("");
  public JCheckBox         outlineCheck    = new JCheckBox (strings[3]);
  public JCheckBox         gridCheck       = new JCheckBox (strings[10]);
  public JButton           applyButton;

  public PlotPanel         mapView;
  public boolean           updating        = false;
  final TomoEikonal3DWidget widget;

/** Decode the XOR-protected string table */
private static String[] decode (String[] encoded)
{
  String[] decoded = new String[encoded.length];
  for (int n = 0; n < encoded.length; n++)
  {
    char[] chars = encoded[n].toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:  mask = 31; break;
        case 1:  mask = 96; break;
        case 2:  mask = 45; break;
        case 3:  mask = 45; break;
        default: mask = 2;  break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    decoded[n] = new String (chars).intern();
  }
  return decoded;
}


/** Creates a new instance of the panel */
public IsoSurfacePanel (TomoEikonal3DWidget _widget, boolean embedded)
{
  super (Orientation.Vertical, 0, null);
  widget      = _widget;

  try
  {
    // Add the mode and level controls
    BoxPanel buttonPanel = addBox(Orientation.Horizontal, 0, null, 0);
    buttonPanel.addComponent (modeCombo, 0);
    {
      buttonPanel.addComponent (new JLabel (strings[6]), 0);
      buttonPanel.addComponent (levelCombo, 2);
      buttonPanel.addComponent (new JLabel (strings[9]), 0);
      buttonPanel.addComponent (valueField, 2);
      modeCombo.addItem (strings[8]);
      modeCombo.addItem (strings[5]);
      modeCombo.addItem (strings[4]);
      modeCombo.addItem (strings[2]);
      modeCombo.setSelectedIndex (0);
      modeCombo.addItemListener (this);
      levelCombo.addItemListener (this);
      valueField.addActionListener (this);
      valueField.setEnabled (modeCombo.getSelectedIndex () == 3);
      levelCombo.setEnabled (
        modeCombo.getSelectedIndex () == 1 || modeCombo.getSelectedIndex () == 2);
    }
    // Add a second row of options
    BoxPanel panel2 = addBox(Orientation.Horizontal, 0, null, 0);
    {
      panel2.addComponent (gridCheck, 0);
      gridCheck.addActionListener (this);
      panel2.addComponent (outlineCheck, 0);
      outlineCheck.addActionListener (this);
      applyButton = panel2.addButton (strings[7], this, 0);
      panel2.addFiller (10);
    }
    LayoutUtil.configure(buttonPanel, -2, null, true);
    LayoutUtil.configure(panel2, -2, null, true);
    // Create the map panel
    mapView = new PlotPanel (true);
    mapView.setShowAxes (true, true);
    mapView.setShowGrid (true, true);
    addComponent (mapView, 10);
  }
  catch (Exception ex) {
    ErrorLog.report (ex); }
}


/** Refresh the layer lists from the grid */
public void refreshLevels ()
{
  try
  {
    // Get the grid data
    GridData gridData = AppContext2.getInstance().getGrid();
    // Update the list
    levelCombo.removeAllItems ();
    if (gridData == null) return;
    for (int i = 0; i < gridData.getLevelCount(); i++)
    {
      double depth = gridData.getOrigin () + gridData.getStep() * i;
      levelCombo.addItem (Double.toString (depth));
    }
    levelCombo.setSelectedIndex (0);
  }
  catch (Exception ex) {
    ErrorLog.report (ex); }
}


/** Apply the settings to the panel */
public void applyToMap ()
{
  try
  {
    // Get the grid data
    GridData gridData = AppContext2.getInstance().getGrid();
    MapSession mapSession = mapView.getSession();
    // Clear the map
    mapSession.clear();
    // If no grid, just refresh
    if (gridData == null)
    {
      // Do a final refresh
      mapSession.refresh();
      return;
    }
    DataLayer gridLayer = null;
    // Getthe main grid layer
    if (modeCombo.getSelectedIndex () == 0)
      gridLayer = gridData.getLayer();
    // The level grid layer
    if (modeCombo.getSelectedIndex () == 1)
      gridLayer = gridData.getLevelLayer (levelCombo.getSelectedIndex());
    // The isochron grid layer
    if (modeCombo.getSelectedIndex () == 2)
      gridLayer = gridData.getIsochronLayer (levelCombo.getSelectedIndex());
    // The specific value grid layer
    if (modeCombo.getSelectedIndex () == 3)
      gridLayer = gridData.getValueLayer ((float) FieldParser.parseDouble(valueField, 0., 0., 100000.));
    // Display the surface layer
    try { if (gridLayer != null) {
      gridLayer.enabled = true;
      mapSession.addLayer (gridLayer, 0); } }
    catch (Exception e) {
      throw e; } // RETHROW
    // Add the outline geometry
    if (outlineCheck.isSelected())
    {
      try { mapSession.addLayer (Config2.getLayer(strings[1]), 0); }
      catch (Exception ex) { ex.printStackTrace (); }
    }
    // Add the grid geometry
    if (gridCheck.isSelected())
    {
      try { mapSession.addLayer (Config2.getLayer(strings[0]), 0); }
      catch (Exception ex) { ex.printStackTrace (); }
    }
    // Set the layer kind to basemap
    mapSession.setKind (LayerKind.Basemap);
    // Do a final refresh
    mapSession.refresh();
  }
  // Errors
  catch (Exception ex) {
    ErrorLog.report (ex); }
}


/** Listen for combobox selection changes */
public void itemStateChanged (ItemEvent e)
{
  try
  {
    if (updating) return;
    // Get field enablement
    valueField.setEnabled (modeCombo.getSelectedIndex () == 3);
    levelCombo.setEnabled (
      modeCombo.getSelectedIndex () == 1 || modeCombo.getSelectedIndex () == 2);
    try
    {
      // Display a changed layer
      if (e.getSource () == modeCombo) applyToMap ();
      if (e.getSource () == levelCombo) applyToMap ();
    }
    catch (Exception ex) {
      throw ex; } // RETHROW
  }
  catch (Exception ex) {
    ErrorLog.report (ex); }
}


/** The listen for button press and entry submission events */
public void actionPerformed (ActionEvent e)
{
  try
  {
    // Apply to the map
    applyToMap ();
  }
  catch (Exception ex) {
    ErrorLog.report (ex); }
}


}
