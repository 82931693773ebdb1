/*
 * Configurable plugin panel that edits a handful of settings, stores them through Prefs, and
 * applies them to an input DataSet. createPanel builds the Swing controls once and loads their
 * values from Prefs. Most listener callbacks go through saveSettings, which writes the controls
 * back to Prefs and, when asked, fires an update event. process later reads the same Prefs keys
 * rather than the controls. The strings table filled in the static block supplies the labels,
 * preference keys and event names, so readers and writers must use matching indices.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class OptionsPanel extends BasePlugin implements Configurable, ActionListener, ItemListener, SelectionListener
{
	/**
	 * Set by process to the input DataSet and returned by getOutput(0); null until process first
	 * runs.
	 */
	protected DataSet result = null;
	protected float[] buffer = null;
	/**
	 * Built lazily by createPanel; saveSettings returns early while it is null, because none of
	 * the control fields exist yet.
	 */
	protected BoxPanel panel;
	protected JTextField valueField;
	protected JTextField textField;
	protected SelectionPanel selector;
	protected JCheckBox enableCheckBox;
	protected JComboBox<String> indexCombo;
	protected JButton actionButton;
	protected JCheckBox flagCheckBox;
	protected JCheckBox toggleCheckBox;
	protected JTextField minField;
	protected JTextField maxField;
	
	/**
	 * Instance initializers run after the static block, so strings is already filled here.
	 */
	protected String defaultName = strings[17];
	
	private static final String[] strings;

	static
	{
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", ""
		};
		// Entry i of decoded holds entry i of encoded after the XOR pass.
		String[] decoded = new String[36];
		for (int index = 0; index < encoded.length; index++)
		{
			// Each character is XOR-ed with a repeating five-value key.
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 106;
						break;
					case 1:
						key = 97;
						break;
					case 2:
						key = 15;
						break;
					case 3:
						key = 123;
						break;
					default:
						key = 27;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
	
	/**
	 * Fills in the plugin's name, category and description from the string table and marks it as
	 * having settings and input; a failure is logged, not thrown.
	 */
	public OptionsPanel()
	{
		try
		{
			hasSettings = true;
			name = strings[18];
			category = strings[19];
			description = strings[16];
			hasInput = true;
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}
	
	@Override
	public String getTitle()
	{
		return strings[35];
	}
	
	/**
	 * Saves with notify set, so an outside update also fires the update event.
	 */
	public void onUpdate(Object caller)
	{
		try
		{
			saveSettings(true);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}
	
	@Override
	public void saveSettings()
	{
		try
		{
			if (panel == null)
				return;
			saveSettings(false);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}
	
	@Override
	public boolean isReady()
	{
		return true;
	}
	
	@Override
	public JComponent createPanel() throws Exception
	{
		int level = RuntimeFlags.mode;
		try
		{
			// Built only once; later calls return the same component with its current values.
			if (panel == null)
			{
				boolean algaug = Session.getInstance().isExtendedMode();
			
				panel = new BoxPanel(Orientation.Vertical, 0, null);
		      String sectionTitle = strings[34];
		      final JLabel label = new JLabel(sectionTitle);
		      label.setBorder(BorderFactory.createRaisedBevelBorder());
		      
				// Grab saved values.
				final double value = Prefs.get(strings[13], 0.0);
		     
				// Disabled, so its text cannot be edited here, though saveSettings still stores
				// it.
				textField = new JTextField(strings[3]);
				textField.addActionListener(this);
				textField.setEnabled(false);
				
				valueField = new JTextField(Double.toString(value));
				valueField.addActionListener(this);
				
				selector = new SelectionPanel();
				selector.getSelection().addListener(this);
				
				enableCheckBox = new JCheckBox(strings[21]);
				enableCheckBox.addActionListener(this);
				
				indexCombo = new JComboBox<String>();
				indexCombo.addItem(strings[30]);
				// With mode 0 this adds nine numbered entries after the first, giving ten items;
				// any other mode stops after one, giving two.
				for (int i = 1; i < 10; i++)
				{
					indexCombo.addItem(String.format(strings[26], Integer.valueOf(i)));
					if (level != 0)
						break;
				}
				int index = Prefs.get(strings[12], 0);
				// Clamps a stale saved index into range: with ten items a saved 12 becomes 9 and
				// -1 becomes 0, so setSelectedIndex cannot throw.
				index = Math.min(Math.max(index, 0), indexCombo.getItemCount() - 1);
				indexCombo.setSelectedIndex(index);
				// Attached after the initial selection, so loading the saved index does not
				// trigger a save.
				indexCombo.addItemListener(this);
				
				boolean show = Prefs.get(strings[5], false);
				enableCheckBox.setSelected(show);
				
				FormGrid SubPanelG = panel.addGrid(3, 0);					
					SubPanelG.addRow(0, new JLabel(strings[28]), textField);
					SubPanelG.addRow(1, new JLabel(strings[27]), selector);
					SubPanelG.addRow(2, new JLabel(strings[25]), valueField);
					
           final boolean displayonly = Prefs.get(strings[8], true);
           flagCheckBox = new JCheckBox(strings[32]);
           panel.addComponent(flagCheckBox,0);
           flagCheckBox.setSelected(displayonly);
           flagCheckBox.addActionListener(this);
           panel.addLabeled(enableCheckBox, 0, indexCombo,10);
           // The combo is usable only while the enable box is checked; saveSettings repeats this
           // on each save.
           indexCombo.setEnabled(enableCheckBox.isSelected());
           //Push grid out.
           panel.addGap(20);
           int subrow = 0;
           FormGrid SubPanel = panel.addGrid(0,strings[24],0);
           
            // No listener is attached to this box or to the min and max fields, so their values
            // reach Prefs only when another control, onUpdate or saveSettings() triggers a save.
            toggleCheckBox = new JCheckBox(strings[23]);
            toggleCheckBox.setSelected(Prefs.get(strings[10],false));
            SubPanel.addCell(toggleCheckBox,subrow++,1,1.0,10.0);
                        
            minField = new JTextField(Prefs.get(strings[6],""));
            maxField = new JTextField(Prefs.get(strings[11],strings[31]));
            SubPanel.addRow(subrow++,new JLabel(strings[20]),minField);
            SubPanel.addRow(subrow++,new JLabel(strings[33]),maxField);
            
            String buttontext = "";
            
           // Extended mode with mode 0 uses strings[29]; every other combination uses strings[22].
           if (algaug)
           {
            buttontext = strings[29];
            if (level != 0)
             buttontext = strings[22];
           }
           else 
            buttontext = strings[22];
            
           actionButton = panel.addButton(buttontext,this,0);
           //Button Push grid out.
           panel.addGap(10);
           
           LayoutUtil.configure(panel, -2, null, true);   
			}
			return panel;
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			// Rethrown after logging; panel is already non-null at this point, so a later call
			// returns the partly built panel as is.
			throw e;
		}
	}
	
	public void onChange(Object sender, Object list)
	{
		try
		{
			// Only changes from this panel's selector count; with autoApply on they fire the
			// update event without saving the controls first.
			if (sender != selector)
				return;
			if (KeyMap.getInstance().autoApply)
				fireEvent(this, strings[15]);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}
	
	public void markAsChanged()
	{
		try
		{
			// Sets the flag that process reads under the same key.
			Prefs.set(strings[2], true);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}
	
	protected void saveSettings(boolean notify)
	{
		try
		{
			if (panel == null)
				return;
			// Save value and result name.
			double v = FieldParser.parseDouble(valueField, 0.0, -200000.0, 200000.0);
			try
			{
				Prefs.set(strings[13], v);
				Prefs.set(strings[14], textField.getText());
				Prefs.set(strings[8], flagCheckBox.isSelected());
				Prefs.set(strings[5], enableCheckBox.isSelected());
				Prefs.set(strings[12], indexCombo.getSelectedIndex());
				
				indexCombo.setEnabled(enableCheckBox.isSelected());
				Prefs.set(strings[10], toggleCheckBox.isSelected());
				Prefs.set(strings[6], FieldParser.parseDouble(minField, 0.0, 0.0, 1000000.0));
				Prefs.set(strings[11], FieldParser.parseDouble(maxField, 0.0, 0.0, 1000000.0));
				
				// The event fires only after every key is written, so listeners read the new
				// values.
				if (notify)
					fireEvent(this, strings[15]);
				
			}
			catch (Exception e)
			{
				throw e;
			}
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}
	
	public String getSavedText()
	{
		try
		{
			String v = strings[3];
			return v;
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
		return "";
	}
	
	@Override
	public void itemStateChanged(ItemEvent event)
	{
		try
		{
			saveSettings(true);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// The action button fires its own event instead of saving; the other controls that use
			// this listener save and notify.
			if (actionButton == event.getSource())
				fireEvent(this, strings[4]);
			else
				saveSettings(true);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}
	
	protected void process(DataSet input)throws Exception
	{
		int level = RuntimeFlags.mode;
		try
		{
			double life=0;
			double rate=100000;
			// Optionally exclude a range from the input first.
			if(Registry.experimental)
			try
			{
				// The exclusion runs only when the Registry flag and this saved toggle are both
				// set; life and rate then come from the saved min and max, each defaulting to 0.0.
				boolean enabled=Prefs.get(strings[10],false);
				life=Prefs.get(strings[6],0.0);
				rate=Prefs.get(strings[11],0.0);
				if(enabled)
				{
						input.exclude(strings[7],strings[9],life,rate);
				}
			}
			catch(Exception e)
			{
				throw e;
			}
		
      boolean algaug = Session.getInstance().isExtendedMode();     
			// Assigned before the transforms run, so if they throw, result still refers to the
			// input and hasResult(0) reports true.
			result = input;
			
			// Grab the saved value.
			double v = Prefs.get(strings[13], 0.0);
			// Get the result name.
			String n = strings[3];
			boolean flag = Prefs.get(strings[2], false);
			boolean show = Prefs.get(strings[5], false);
			int index = Prefs.get(strings[12], 0);
			boolean displayonly = Prefs.get(strings[8], true);
			
			// Apply functions.
			try
			{

			Options options=KeyMap.getInstance().getOptions();

				Transforms.apply(input, n, options, (float) v, show, index, displayonly);		
				// Cleared on each run so entries do not pile up; outside extended mode a single
				// red filled-oval entry named n is added.
				input.getStyle().clear();
				
				if(!algaug){
						input.getStyle().addEntry(n,Color.RED,9,Symbol.FilledOval);		
				}
				resultReady=true;
				resultName=n;
			}
			catch(Exception e)
			{
				throw e;
			}
			
		}
		catch (Exception e)
		{
			// Not rethrown: the failure is logged and recorded in success and errorMessage for the
			// caller to check.
			ErrorLog.report(e);
			success=false;
			errorMessage =  e.getMessage();
		}
		
		if (level != 0)
			Session.toggle=!Session.toggle;
	}
	
	public int getType()
	{
		return 1;
	}
	
	public boolean hasResult(int index) throws Exception
	{
		try
		{
			// Only output slot 0 exists; it has a result once process has assigned one.
			if (index != 0)
				return false;
			return result != null;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	public String getLabel(int index) throws Exception
	{
		try
		{
			// Slot 0 is labelled with strings[1]; any other index gets strings[0].
			if (index == 0)
			{
				String n = strings[1];
				return n;
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		return strings[0];
	}
	
	@Override
	public DataSet getOutput(int index) throws Exception
	{
		try
		{
			if (index == 0)
				return result;
			return null;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
}
