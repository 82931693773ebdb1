/*
 * Builds a Swing form for editing a LayerProfile: two tables show its SedLayers and VelProfile
 * lists, a combo picks a BottomMode and switches a CardLayout between a depth card and an
 * elevation card, and a text field holds the spacing. The Lifecycle methods move data between form
 * and profile: start() parses the fields into the profile, stop() and reset() rebuild table models
 * from the profile, and commit() runs start() before applying a range for the profile's name.
 * Every handler catches exceptions and passes them to ErrorLog instead of throwing. Label and
 * default texts come from a static string table decoded when the class loads.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ModelPanel extends BoxPanel
implements ItemListener, ActionListener, Lifecycle
{
  /**
   * Filled by the static block at class load, before any instance exists, so the field
   * initializers below that read it already see decoded values.
   */
  private static final String[] strings;

  protected LayerProfile profile;
  protected JComboBox<String> modeCombo;
  protected JPanel cardPanel = new JPanel();
  protected CardLayout cardLayout = new CardLayout();
  protected JTextField rangeField;
  protected BoxPanel depthPanel;
  /**
   * The constructor replaces this and elevationField with the fields returned by addTextField, so
   * these initial instances are never placed in the form.
   */
  protected JTextField depthField = new JTextField(strings[4]);
  protected JTextField thicknessField = new JTextField("");
  protected BoxPanel elevationPanel;
  protected JTextField elevationField = new JTextField(strings[2]);
  protected JTable primaryTable = new JTable();
  protected JTable secondaryTable = new JTable();

  public ModelPanel(LayerProfile profile)
  {
    super(Orientation.Vertical, 0, null);
    // Read once; when LoopGuard.active is true the loop below adds only the first BottomMode,
    // leaving the combo with a single entry.
    boolean stopRequired = LoopGuard.active;

    try
    {
      this.profile = profile;
      //Compose panel layout
      addComponent(new JLabel(strings[6]), 0);
      primaryTable.setShowGrid(true);
      primaryTable.setGridColor(Color.LIGHT_GRAY);
      primaryTable.setModel(new SeriesTableModel(this.profile.SedLayers));
      addComponent(new JScrollPane(primaryTable), 11);
      addComponent(new JLabel(strings[9]), 0);
      secondaryTable.setShowGrid(true);
      secondaryTable.setGridColor(Color.LIGHT_GRAY);
      secondaryTable.setModel(new SeriesTableModel(this.profile.VelProfile));
      addComponent(new JScrollPane(secondaryTable), 11);
      cardPanel.setLayout(this.cardLayout);
      //Compose show-card panels
      this.depthPanel = new BoxPanel(Orientation.Vertical, 0, null);
      this.elevationPanel = new BoxPanel(Orientation.Vertical, 0, null);
      //Compose depth panel
      this.depthField = this.depthPanel.addTextField(strings[3], strings[4], null);
      this.thicknessField = this.depthPanel.addTextField(strings[7], "", null);
      this.depthPanel.addFiller(10);
      //Compose elevation panel
      this.elevationField = this.elevationPanel.addTextField(strings[1], "", null);
      this.elevationPanel.addFiller(10);
      addGap(14);
      this.modeCombo = addComboBox(strings[5], this);
      //Populate combo
      for (BottomMode mode : BottomMode.values()){
        this.modeCombo.addItem(mode.Description);
        if (stopRequired){
          break;
        }
      }
      this.modeCombo.setSelectedIndex(0);
      //Build card panel
      this.cardPanel.add(this.elevationPanel, BottomMode.FixedElevation.Description);
      this.cardPanel.add(this.depthPanel, BottomMode.FixedDepth.Description);
      addComponent(this.cardPanel, 10);
      this.rangeField = addTextField(strings[8], strings[2], null);
      addGap(14);
      AppContext2.getInstance();
      // Shows the card for the initial selection (index 0); otherwise CardLayout would show the
      // first card added, the elevation panel.
      this.cardLayout.show(this.cardPanel, (String)this.modeCombo.getSelectedItem());
    }
    catch (Exception E)
    {
      // A failure while building is logged, leaving the panel partly composed.
      ErrorLog.log(E);
    }
  }

  @Override
  public void reset()
  {
    try
    {
      // Only the sediment table gets a fresh model; the velocity table keeps its current one.
      this.primaryTable.setModel(new SeriesTableModel(this.profile.SedLayers));
    }
    catch (Exception E)
    {
      ErrorLog.log(E);
    }
  }

  @Override
  public void actionPerformed(ActionEvent event){}

  protected void commit()
  {
    try
    {
      // Copies the field values into the profile first, so the range is applied to an up-to-date
      // profile.
      start();
      Config2.applyRange(this.profile.ProfileName, -888, 888);
    }
    catch (Exception E)
    {
      ErrorLog.log(E);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent event)
  {
    try
    {
      // For a mode description that has no card, CardLayout.show leaves the current card
      // displayed.
      this.cardLayout.show(this.cardPanel, (String)this.modeCombo.getSelectedItem());
    }
    catch (Exception E)
    {
      ErrorLog.log(E);
    }
  }

  @Override
  public Preview getStatus()
  {
    return null;
  }

  @Override
  public boolean isRunning()
  {
    return true;
  }

  @Override
  public void start()
  {
    try
    {
      //Get selection value
      int selectionIndex = this.modeCombo.getSelectedIndex();
      // A selected index of -1 throws here; the exception is logged and none of the following
      // fields are stored. Likewise, if one parse fails, the fields after it keep their old
      // profile values.
      this.profile.BdMode_Surface = BottomMode.values()[selectionIndex];
      this.profile.MetricSpacing = FieldParser.parseDouble(this.rangeField, 200, 10, 999999);
      this.profile.BdDepth_Surface = FieldParser.parseDouble(this.depthField, 200, -999999, 999999);
      this.profile.BdLayer_Surface  =  FieldParser.parseDouble(this.thicknessField, 0, 0, 999999);
      this.profile.BdZ_Surface  =  FieldParser.parseDouble(this.elevationField, 0, -999999, 999999);
    }
    catch (Exception E)
    {
      ErrorLog.log(E);
    }
  }

  @Override
  public void stop()
  {
    try
    {
      // New models make both tables reflect the profile's current lists.
      this.primaryTable.setModel(new SeriesTableModel(this.profile.SedLayers));
      this.secondaryTable.setModel(new SeriesTableModel(this.profile.VelProfile));
      ArrayList<String> columnNames = Config2.listColumns(strings[0]);

      Collections.sort(columnNames);

    }
    catch (Exception E)
    {
      ErrorLog.log(E);
    }
  }

  //Reverses the XOR encoding of the string table
  private static String decode(String encoded)
  {
    // Each char is XORed with one of five keys chosen by position modulo 5, so positions 0 and 5
    // share a key; XORing again with the same key restores the input. The result is interned so
    // equal texts share one instance.
    char[] chars = encoded.toCharArray();
    for (int position = 0; position < chars.length; position++)
    {
      int key;
      switch (position % 5)
      {
        case 0:
          key = 78;
          break;
        case 1:
          key = 51;
          break;
        case 2:
          key = 93;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 122;
          break;
      }
      chars[position] = (char)(chars[position] ^ key);
    }
    return new String(chars).intern();
  }

  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", ""
    };
    // The result keeps the order of the encoded table, so strings[i] is the decoding of entry i.
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
      strings[index] = decode(encoded[index]);
  }
}
