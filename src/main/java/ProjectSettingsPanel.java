import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * A panel for displaying map items by table using project settings
 */

public class ProjectSettingsPanel extends JSplitPane implements ActionListener, SelectionListener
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
    /*11*/"",
    /*12*/"",
    /*13*/"",
    /*14*/"",
    /*15*/"",
    /*16*/"",
    /*17*/"",
    /*18*/"",
    /*19*/"",
  });

  public String                   mode;                    // Display mode
  protected boolean               isStrict                 = false;
  protected Registry        source;                  // Input data source
  protected DatabaseConnection             dataProvider;           // Current item provider
  protected ArrayList<String>      itemNames                = null;  // List of available items
  protected DataTable             resultLayer              = null;  // The current table
  protected OverlayLayer2               currentOverlay;         // The current vector layer
  protected PlotPanel              mapView                  = new PlotPanel (false); // Map
  protected MouseClickHandler       selectionTarget          = new MouseClickHandler (1); // Which button is used for map selection
  protected TabbedPane                tabbedPane               = new TabbedPane();
  protected ColumnSelector               firstCombo               = new ColumnSelector();                 // First field combobox
  protected ColumnSelector               secondCombo              = new ColumnSelector();                 // Second field combobox
  protected ColumnSelector               thirdCombo               = new ColumnSelector();                 // Third field combobox
  protected JButton                 refreshButton            = new JButton (strings[14]);
  protected JButton                 applyButton              = new JButton (strings[9]);       // Apply button
  protected JCheckBox               basemapCheck             = new JCheckBox (strings[8]);
  // Setup info
  protected JCheckBox               rangeCheck               = new JCheckBox (strings[13]);
  protected ColumnSelector               variableCombo            = new ColumnSelector();                 // The range variable
  protected JTextField              minField                 = new JTextField (strings[11]);     // Min field
  protected JTextField              maxField                 = new JTextField (strings[15]);     // Max field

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
        case 0:  mask = 85;  break;
        case 1:  mask = 44;  break;
        case 2:  mask = 31;  break;
        case 3:  mask = 123; break;
        default: mask = 79;  break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    decoded[n] = new String (chars).intern();
  }
  return decoded;
}


/** Creates a new instance of the panel */
public ProjectSettingsPanel (DatabaseConnection _dataProvider, String _mode, Registry _source)
{
  super (JSplitPane.HORIZONTAL_SPLIT);
  try
  {
    // Store parameters
    dataProvider = _dataProvider;
    source       = _source;
    // Display mode
    mode         = _mode;
    isStrict     = _mode.equalsIgnoreCase (strings[4]) || _mode.equalsIgnoreCase (strings[10]);
    // Setup components
    setRightComponent (mapView);
    setLeftComponent (tabbedPane);
    tabbedPane.addPage (strings[12], buildControlPanel());
    reloadItems();
  }
  catch (Exception ex) {
    ErrorLog.report (ex); }
}


/** Build the source selection panel */
protected JComponent buildSettingsPanel()
{
  try
  {
    BoxPanel innerPanel =
      new BoxPanel (Orientation.Vertical, 0, strings[3]);
    // Add the range check box
    innerPanel.addComponent (rangeCheck, 0);
    rangeCheck.setSelected (false);
    BoxPanel varPanel = innerPanel.addBox (Orientation.Horizontal, 0, null, 0);
    // Add the variable box
    varPanel.addLabel (strings[0], 2, 0);
    varPanel.addComponent (variableCombo, 10);
    // Add the min field
    innerPanel.addLabel (strings[1], 2, 0);
    BoxPanel minPanel = innerPanel.addBox (Orientation.Horizontal, 0, null, 0);
    minPanel.addComponent (minField, 10);
    minPanel.addLabel (strings[2], 2, 0);
    minPanel.addComponent (maxField, 10);
    // Setup the inner panel
    LayoutUtil.configure(innerPanel, -2, null, true);
    return innerPanel;
  }
  catch (Exception ex)
  {
    ErrorLog.report (ex);
    return null;
  }
}


/** Build the control panel */
protected JComponent buildControlPanel()
{
  try
  {
    // Create selection listeners
    firstCombo    .getNotifier().addListener (this);
    secondCombo   .getNotifier().addListener (this);
    thirdCombo    .getNotifier().addListener (this);
    BoxPanel innerPanel = new BoxPanel (Orientation.Vertical, 3, null);
    // Add the refresh button
    innerPanel.addComponent (refreshButton, 0);
    refreshButton.addActionListener (this);
    // Add the axis comboboxes
    FormGrid comboPanel = innerPanel.addGrid (0, strings[16], 0);
    {
      int iRow = 0;
      comboPanel.addCell (new JLabel (strings[19]), iRow, 0, 1., 0);
      comboPanel.addCell (firstCombo, iRow, 1, 1., 10);
      iRow++;
      comboPanel.addCell (new JLabel (strings[18]), iRow, 0, 1., 0);
      comboPanel.addCell (secondCombo, iRow, 1, 1., 10);
      iRow++;
      comboPanel.addCell (new JLabel (strings[17]), iRow, 0, 1., 0);
      comboPanel.addCell (thirdCombo, iRow, 1, 1., 10);
      LayoutUtil.configure(comboPanel, -2, null, true);
    }
    // Add the source panel
    innerPanel.addComponent (buildSettingsPanel(), 0);
    // Add the basemap checkbox
    innerPanel.addComponent (basemapCheck, 0);
    // Add the apply button
    innerPanel.addComponent (applyButton, 0);
    applyButton.addActionListener (this);
    innerPanel.addFiller (10);
    return innerPanel;
  }
  // Errors
  catch (Exception ex) {
    ErrorLog.report (ex); }
  return null;
}


/** The listen for button press and entry submission events */
public void actionPerformed (ActionEvent e)
{
  try
  {
    if (e.getSource() == refreshButton)
    {
      // Refresh the listing
      reloadItems ();
      return;
    }
    if (e.getSource() != applyButton) return;
    // Render the layer
    renderOverlay();
  }
  // Errors
  catch (Exception ex) {
    ErrorLog.report (ex); }
}


/** The listen for selection event */
public void onChange(Object sender, Object params)
{
  try
  {
    if (sender != selectionTarget) return;
    if (currentOverlay != null)
    {
      // Get the selected physical index
      int feature = currentOverlay.findFeatureAt (
        selectionTarget.pressX, selectionTarget.pressY);
      // Select or activate the item
      if (mode.equalsIgnoreCase (strings[4]))
        EventBus.selectItem (this, feature);
      else
        EventBus.activateItem (this, feature);
    }
  }
  // Errors
  catch (Exception ex) {
    ErrorLog.report (ex); }
}


/** Render the current overlay and add it to the map */
protected void renderOverlay ()
{
  try
  {
    // Invalidate the current overlay
    currentOverlay              = null;
    resultLayer                 = null;
    // Get the map session and clear the map
    MapSession mapSession            = mapView.getSession ();
    mapSession.clear ();
    mapSession.resetView ();
    // Nothing to display without fields
    if (firstCombo.getItemCount() < 1)
    {
      return;
    }
    // Select the fields from the comboboxes
    String fieldName1           = firstCombo.getSelectedName();
    String fieldName2           = secondCombo.getSelectedName();
    String fieldName3           = thirdCombo.getSelectedName();
    mapView.setFirstAxis (fieldName1);
    mapView.setSecondAxis (fieldName2);
    mapView.setThirdAxis (fieldName3);
    // Are we using a range?
    if (rangeCheck.isSelected())
    {
      // Retrieve the variable fields
      String variableField      = variableCombo.getSelectedName();
      // Create the token values
      double min = FieldParser.parseDouble(minField, -9998., -1.0E50, 1.0E50);
      double max = FieldParser.parseDouble(maxField, +100000., min, 1.0E50);
      // Build the filter statement
      String statement =
        String.format (strings[7],
          fieldName1, fieldName2, fieldName3, mode + strings[6], mode, variableField, min, variableField, max);
      resultLayer = getDataProvider().query (mode, statement, DefaultStyle.DEFAULT);
    }
    else
    {
      // Build the unfiltered statement
      String statement = String.format (strings[5],
        fieldName1, fieldName2, fieldName3, mode + strings[6], mode);
      resultLayer = getDataProvider().query (mode, statement, DefaultStyle.DEFAULT);
    }
    // Choose the layer kind
    if (basemapCheck.isSelected())
      mapSession.setKind (LayerKind.Basemap);
    else
      mapSession.setKind (LayerKind.Normal);
    currentOverlay = new OverlayLayer2 ();
    currentOverlay.visible = true;
    currentOverlay.setSource (resultLayer);
    currentOverlay.setFirstColumn (fieldName1);
    currentOverlay.setSecondColumn (fieldName2);
    currentOverlay.setThirdColumn (fieldName3);
    // Update the layer rendering info
    currentOverlay.symbolSize   = 5;
    currentOverlay.symbol  = Symbol.FilledOval;
    // Add the layer to the map
    mapSession.addLayer (currentOverlay, -9999);
    // Refresh the map
    mapSession.updateExtent();
    mapSession.refresh();
    // Register the selection handler
    mapSession.addTool (selectionTarget);
    selectionTarget.addListener (this);
  }
  catch (Exception ex)
  {
    ErrorLog.report (ex);
    resultLayer = null;
  }
}


/** Update the combo boxes */
protected void reloadItems ()
{
  try
  {
    // Query the available items
    itemNames                             = getDataProvider().getColumnNames (mode);
    // Fill the comboboxes
    firstCombo    .setItems (itemNames);
    secondCombo   .setItems (itemNames);
    thirdCombo    .setItems (itemNames);
    variableCombo .setItems (itemNames);
  }
  catch (Exception ex) {
    ErrorLog.report (ex); }
}


/** Get the data provider */
protected DatabaseConnection getDataProvider()
{
  try
  {
    return dataProvider;
  }
  catch (Exception ex)
  {
    ErrorLog.report (ex);
    return null;
  }
}


}
