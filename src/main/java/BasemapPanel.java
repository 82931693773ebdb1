/*
 * Lets the user pick which data layer serves as the basemap in an embedded plot, and whether two
 * fixed overlay layers are drawn over it. The constructor lays out a row of source and value
 * controls, then a row of check boxes and an apply button, and puts the plot panel below them.
 * Every listener path ends in applySelection, which reads the chart data from the application
 * context, clears the plot's session, rebuilds its layers from the control states and refreshes
 * it. The selected index of valueCombo goes straight to the primary and secondary layer lookups,
 * so the list that refreshValues builds must match the current chart data.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/* ------------------------------------------------------------------------------------------------
   |                                       BasemapPanel                                           |
   ------------------------------------------------------------------------------------------------ */

public class BasemapPanel extends BoxPanel implements ActionListener, ItemListener
{
   /**
    * Chooses where the basemap comes from; applySelection and the enable rules test only its
    * index, 0 to 3, so the order of the four addItem calls in the constructor fixes what each
    * choice means.
    */
   public JComboBox<String> sourceCombo = new JComboBox<>();
   /**
    * Holds one text entry per chart-data value, but only its selected index is used, as the layer
    * number for sources 1 and 2.
    */
   public JComboBox<String> valueCombo  = new JComboBox<>();
   
   /**
    * Read only when source 3 is selected; pressing Enter in it fires an action that reapplies the
    * selection.
    */
   public JTextField valueField = new JTextField("");
   
   /**
    * When checked, applySelection adds the Config2 layer named by strings[0].
    */
   public JCheckBox overlayCheck      = new JCheckBox(strings[7]);
   /**
    * When checked, applySelection adds the Config2 layer named by strings[1].
    */
   public JCheckBox extraOverlayCheck = new JCheckBox(strings[3]);
      
   /**
    * Owns the session that applySelection clears and refills on every call.
    */
   public PlotPanel mapPane;
   
   public JButton applyButton;
   
   final ConfigurationPanel owner;
   
   /**
    * When true, itemStateChanged returns at once; refreshValues does not set it, so its
    * removeAllItems and addItem calls can reach applySelection through item events.
    */
   public boolean suppressEvents = false;
   
/* -------------------------------------------- Basemap Panel -------------------------------------------- */

 public BasemapPanel(ConfigurationPanel parent, boolean includeRangeValue)
 {
   super(Orientation.Vertical, 0, null);
   
   owner       = parent;
  
   // Any exception while building the controls is logged, so construction still finishes, possibly
   // with a partly built panel.
   try {
   // ----------------------------------------------------------------------------------------------
   // Construct basemap controls.
   // ----------------------------------------------------------------------------------------------

   BoxPanel tc = addBox(Orientation.Horizontal, 0, null, 0);
   
      tc.addComponent(sourceCombo, 0);
      tc.addComponent(new JLabel(strings[10]), 0);
      tc.addComponent(valueCombo, 2);
      tc.addComponent(new JLabel(strings[9]), 0);
      tc.addComponent(valueField, 2);
    
      sourceCombo.addItem(strings[4]);
      sourceCombo.addItem(strings[2]);
      sourceCombo.addItem(strings[6]);
      sourceCombo.addItem(strings[5]);
      sourceCombo.setSelectedIndex(0);
      // Listeners are attached only after the items and the initial selection are in place, so
      // filling the list does not trigger applySelection.
      sourceCombo.addItemListener(this);

      valueCombo.addItemListener(this);
      
      valueField.addActionListener(this);
      // The starting index is 0, so both the field and the value list begin disabled;
      // itemStateChanged applies these same two rules on every change.
      valueField.setEnabled(sourceCombo.getSelectedIndex() == 3);
      
      valueCombo.setEnabled((sourceCombo.getSelectedIndex() == 1) || (sourceCombo.getSelectedIndex() == 2));
      
   BoxPanel bc = addBox(Orientation.Horizontal, 0, null, 0);
   
      bc.addComponent(extraOverlayCheck, 0);
      extraOverlayCheck.addActionListener(this);
      
      bc.addComponent(overlayCheck, 0);
      overlayCheck.addActionListener(this);
      
      // The button uses this panel as its listener, so a click goes through actionPerformed to
      // applySelection.
      applyButton = bc.addButton(strings[8], this, 0);
      bc.addGap(10);
            
   LayoutUtil.configure(tc, -2, null, true);
   LayoutUtil.configure(bc, -2, null, true);
   
   mapPane = new PlotPanel(true);
   mapPane.setShowAxes(true, true);
   mapPane.setShowGrid(true, true);
 
   addComponent(mapPane, 10);
   }  
   catch (Exception e) { ErrorLog.log(e); }  
 }
 
/* ------------------------------------------- refreshValues -------------------------------------------- */
/*! Populate the list of values that may be selected, based on the current chart data.
 */
/* ------------------------------------------------------------------------------------------------------- */

 public void refreshValues()
 {
   try{
   ChartData cd = AppContext2.getInstance().getChartData();
   
   valueCombo.removeAllItems();
   
   // With no chart data the list is left empty.
   if (cd == null) return;
   
     for (int i=0; i<cd.getValueCount(); i++)
     {
       // Values are evenly spaced from the first value, e.g. first 10.0, step 2.5 and count 3 give
       // 10.0, 12.5 and 15.0.
       double v = (cd.getFirstValue() + (i * cd.getValueStep()));
       
       valueCombo.addItem(Double.toString(v));
       
       // When ConfigurationPanel.singlePass is set, only the first value is listed.
       if (ConfigurationPanel.singlePass) break;
     }
     
   // With a value count of zero the list is still empty, so JComboBox.setSelectedIndex(0) throws
   // IllegalArgumentException, which the catch logs.
   valueCombo.setSelectedIndex(0);  
   }
   catch (Exception e) { ErrorLog.log(e); }
 }
 
/* ------------------------------------------- applySelection ------------------------------------------- */

 public void applySelection()
 {
   try {
   ChartData cd = AppContext2.getInstance().getChartData();
  
   // ----------------------------------------------------------------------------------------------
   // Get the session and clear it.
   // ----------------------------------------------------------------------------------------------

   MapSession s = mapPane.getSession();
      
   // Clearing first means repeated calls replace the previous layers instead of adding to them.
   s.clear();

   // ----------------------------------------------------------------------------------------------
   // Without chart data there is nothing to show.
   // ----------------------------------------------------------------------------------------------
   
   if (cd == null) { s.refresh(); return; }
   
   // ----------------------------------------------------------------------------------------------
   // Construct and add the basemap layer.
   // ----------------------------------------------------------------------------------------------
    
   DataLayer bml = null;
  
     // Index 0 takes the chart's base layer, 1 and 2 take the primary or secondary layer at the
     // value list's index, and 3 looks up the layer for the typed number.
     if (sourceCombo.getSelectedIndex() == 0) bml = cd.getBaseLayer();
     if (sourceCombo.getSelectedIndex() == 1) bml = cd.getPrimaryLayer(valueCombo.getSelectedIndex());
     if (sourceCombo.getSelectedIndex() == 2) bml = cd.getSecondaryLayer(valueCombo.getSelectedIndex());
     // The field text is parsed by FieldParser and narrowed to float before the lookup.
     if (sourceCombo.getSelectedIndex() == 3) bml = cd.getLayerForValue((float) FieldParser.parseDouble(valueField, 0.0, 0.0, 100000.0));
    
    // A null layer is just left out and the overlays are still added; an exception here goes to
    // the outer catch, which logs it and skips the overlays, setKind and refresh.
    try { if (bml != null) { bml.basemap = true; s.addLayer(bml, 0); }}
    catch (Exception e) { throw e; }
       
    // ----------------------------------------------------------------------------------------------
    // Overlay?
    // ----------------------------------------------------------------------------------------------
    
    if (overlayCheck.isSelected())
    { try { s.addLayer(Config2.getLayer(strings[0]), 0); }
      catch (Exception e) { e.printStackTrace(); }
    } 
       
    // ----------------------------------------------------------------------------------------------
    // Second overlay?
    // ----------------------------------------------------------------------------------------------
    
    if (extraOverlayCheck.isSelected())
    { try { s.addLayer(Config2.getLayer(strings[1]), 0); }
      catch (Exception e) { e.printStackTrace(); }
    }

   // ----------------------------------------------------------------------------------------------
   // Report the basemap change and refresh the session.
   // ----------------------------------------------------------------------------------------------

   s.setKind(LayerKind.Basemap);
   
   // All layers go in at position 0, in the order basemap, overlay, second overlay; a failing
   // overlay lookup is only printed to standard error, so the other layers stay and this refresh
   // still runs.
   s.refresh();
   }   
   catch (Exception e) { ErrorLog.log(e); }
 }

/* ------------------------------------------- itemStateChanged ----------------------------------------- */

 @Override
 public void itemStateChanged(ItemEvent ae)
 {
   // While suppressEvents is true, neither the enabled states nor the session change.
   try { if (suppressEvents) return;
   
   // The value field is enabled only for source 3, and the value list only for sources 1 and 2.
   valueField.setEnabled(sourceCombo.getSelectedIndex() == 3);
   valueCombo.setEnabled((sourceCombo.getSelectedIndex() == 1) || (sourceCombo.getSelectedIndex() == 2));
  
   // JComboBox sends one event for the deselected item and one for the selected item, so a single
   // change in either combo box runs applySelection twice.
   try { if (ae.getSource() == sourceCombo) applySelection(); }
   catch (Exception e) { throw e; }

   // Changes in valueCombo reapply even when source 0 or 3 ignores its index.
   try { if (ae.getSource() == valueCombo) applySelection(); }
   catch (Exception e) { throw e; } }
   
   catch (Exception e) { ErrorLog.log(e); }
 }

/* --------------------------------------------  actionPerformed  ---------------------------------------- */
/*! This implements the ActionListener interface. 
 *  Called when the button, a check box or the value field fires an action.
 *  @param e the Java-specific description of the action event that was generated
 */
/* -------------------------------------------------------------------------------------------------------- */

 @Override
 public void actionPerformed(ActionEvent e) 
 {
   // The apply button, both check boxes and Enter in the value field all take this same path, so
   // toggling a check box takes effect without pressing the button.
   try {
   applySelection();
   }
   catch (Exception err) { ErrorLog.log(err); }
 }
 
/* -------------------------------------------- Static Strings ------------------------------------------ */

private static final String[] strings = {decode(""), decode(""), decode(""), decode(""),
                                         decode(""), decode(""), decode(""), decode(""),
                                         decode(""), decode(""), decode("")};

// Reverses the XOR applied to the stored literals.
private static String decode(String text)
{
   // Each character is XORed with a key picked by its position modulo 5, so the key repeats every
   // five characters; XOR is its own inverse, so the same routine serves both directions.
   char[] chars = text.toCharArray();
   
   for (int n = 0; n < chars.length; n++)
   {
     int key;
     
     switch (n % 5)
     {
       case 0:  key = 111; break;
       case 1:  key = 60;  break;
       case 2:  key = 95;  break;
       case 3:  key = 70;  break;
       default: key = 72;  break;
     }
     
     chars[n] = (char) (chars[n] ^ key);
   }
   
   // Interning makes each result share the pooled instance of any equal string.
   return new String(chars).intern();
}
}
