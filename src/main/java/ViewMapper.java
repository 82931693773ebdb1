/*
 * A vertical panel for choosing how a data sample is grouped: by shot, by receiver with a mode
 * picked in a combo box, or by bins with a count typed into a field. Any change to the buttons,
 * the count field or the mode box rebuilds the recorder's mode and then tells listeners through
 * the notifier. setSample must be given a sample before the recorder has data to work on. Each
 * control is also registered with the binder under a name from the string table, which is what
 * loadParams and applySettings work through.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ViewMapper extends BoxPanel implements ActionListener, SelectionListener
{
	protected SettingsBinder binder = new SettingsBinder();
	/**
	 * Last type given to setShotType, which also forwards it to the mode box.
	 */
	protected DebugFlags4 shotType = DebugFlags4.Shot;
	protected String titleText;
	protected String subtitleText;
	protected RowSet state = new RowSet();
	protected DataSet sample = null;
	protected SearchResults recorder = new SearchResults();

	protected boolean ready = true;
	
	//--------------------------------------------------------------------------------
	// Get the view related events notifier
	//--------------------------------------------------------------------------------
	protected Preview notifier = new Preview();
	public Preview getNotifier() { return notifier; }

	//--------------------------------------------------------------------------------
	// Get the values recorder
	//--------------------------------------------------------------------------------
	public SearchResults getRecorder() { return recorder; }
	
	/**
	 * The three buttons share group, so only one is selected at a time; the constructor starts on
	 * the receiver button.
	 */
	protected JRadioButton shotButton =  new JRadioButton(strings[4]);
	protected JRadioButton receiverButton = new JRadioButton(strings[1]);
	protected JRadioButton binButton = new JRadioButton(strings[3]);
	
	protected ButtonGroup group = new ButtonGroup();
	
	protected BuildFlags3 modeBox;
	
	protected JTextField binCountField = new JTextField(strings[11]);
	
	/**
	 * True only while a Quietly method is changing the selection in code.
	 */
	protected boolean updating = false;

	
	//--------------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------------
	public ViewMapper()
	{
		super(Orientation.Vertical, 4, null);
		
		try
		{
			shotButton.addActionListener(this);
			receiverButton.addActionListener(this);
			binButton.addActionListener(this);
			binCountField.addActionListener(this);
	
			// The mode box reports its own changes through its notifier to onChange, not through
			// actionPerformed.
			modeBox = new BuildFlags3(0, strings[8]);
			modeBox.getNotifier().addListener(this);
			
			modeBox.addItem(DebugFlags4.Shot, strings[2], strings[7]);
			modeBox.addItem(DebugFlags4.Receiver, strings[9], strings[7]);
			modeBox.addItem(DebugFlags4.Bin, strings[2], strings[7]);
	
			group.add(shotButton);
			group.add(receiverButton);
			group.add(binButton);
	
			addComponent(shotButton, 0);
			addGap(12);
			addComponent(receiverButton, 0);
			// The mode box sits directly under the receiver button because it is enabled only in
			// receiver mode.
			addComponent(modeBox, 0);
			addGap(12);
			addComponent(binButton, 0);
				addGrid(3, 0).addRow(0,
				new JLabel(strings[5]), 
				binCountField);
			addGap(12);
			addFiller(10);
			
			// The starting state matches what actionPerformed would derive with the receiver
			// button selected: mode box on, count field off.
			receiverButton.setSelected(true);
			modeBox.setEnabled(true);
			binCountField.setEnabled(false);
			
			LayoutUtil.configure(this, -2, null, true);
	
			binder.bindField(strings[6], binCountField, strings[11]);
	
			// The three buttons are registered under one name, in the same order they were added
			// to the button group.
			binder.bindGroup(strings[0], 1);
			binder.bindButton(strings[0], shotButton);
			binder.bindButton(strings[0], receiverButton);
			binder.bindButton(strings[0], binButton);
			binder.bindCombo(strings[10], modeBox, strings[2], strings[7]);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void selectShot()
	{
		try
		{
			// Selecting in code fires no action event, so neither the recorder nor listeners are
			// updated; call updateRecorder afterwards if that is needed.
			shotButton.setSelected(true);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public boolean isShotSelected()
	{
		return shotButton.isSelected();
	}
	
	//--------------------------------------------------------------------------------
	// Set the data sample and refresh the mode box
	//--------------------------------------------------------------------------------
	public void setSample(DataSet sample)
	{
		try
		{
			// MUST check this first:
			if (sample == null)
				return;
			
			this.sample = sample;
			
			// The header goes to the mode box before the recorder is rebuilt, so updateRecorder
			// reads the item name and format from the refreshed box.
			modeBox.setHeader(sample.getHeader());
		
			updateRecorder();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	//--------------------------------------------------------------------------------
	// Load view parameters from the metadata
	//--------------------------------------------------------------------------------
	public void loadParams(Metadata metadata)
	{
		try
		{
			binder.load(metadata.getSection(strings[12]));
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	//--------------------------------------------------------------------------------
	// Apply common settings
	//--------------------------------------------------------------------------------
	public void applySettings()
	{
		try
		{
			binder.apply();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	//--------------------------------------------------------------------------------
	// Display the shot type
	//--------------------------------------------------------------------------------
	public void setShotType(DebugFlags4 ost)
	{
		try
		{
			shotType = ost;
			// Only stores and forwards the type; the recorder keeps its current mode until the
			// next update.
			modeBox.setType(ost);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	//--------------------------------------------------------------------------------
	// Update the acquired values recorder
	//--------------------------------------------------------------------------------
	public void updateRecorder()
	{
		try
		{
			// The sample is passed on every time, even when it is still null because setSample has
			// not yet been called.
			recorder.setSample(sample);
				
			// Exactly one mode is applied, checked in this order: shot, then bin, and otherwise
			// receiver using the mode box's current item name and format.
			if (shotButton.isSelected())
			{
				recorder.setShotMode();
				
				return;
			}
	
			if (binButton.isSelected())
			{
				int count = FieldParser.parseInt(binCountField, 100, 10, 1000);
	
				recorder.setBinMode(count);
				
				return;
			}
			
			String name = modeBox.getItemName();
			String format = modeBox.getItemFormat();
			
			recorder.setReceiverMode(name, format);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	//--------------------------------------------------------------------------------
	// Select the shot button
	//--------------------------------------------------------------------------------
	public void selectShotQuietly()
	{
		try
		{
			updating = true;
			
			shotButton.setSelected(true);
			
			updating = false;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		
		// Cleared again after the catch so the flag cannot stay true if setSelected throws.
		updating = false;
	}

	//--------------------------------------------------------------------------------
	// Select the receiver button
	//--------------------------------------------------------------------------------
	public void selectReceiverQuietly()
	{
		try
		{
			updating = true;
			
			receiverButton.setSelected(true);
			
			updating = false;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		
		updating = false;
	}
	
	//--------------------------------------------------------------------------------
	// Process controls events
	//--------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Each extra control is enabled only while its own button is selected, before the
			// recorder is rebuilt and listeners told.
			modeBox.setEnabled(receiverButton.isSelected());
	
			binCountField.setEnabled(binButton.isSelected());
	
			updateRecorder();
			
			notifier.notifyListeners(this, null);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void onChange(Object sender, Object value) 
	{
		try
		{
			// Only the mode box's changes are handled; any other sender is ignored.
			if (sender != modeBox)
				return;
			
			updateRecorder();
			
			notifier.notifyListeners(this, null);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Filled once by the static block below and read by index throughout the class for labels,
	 * field text and binder names.
	 */
	private static final String[] strings;

	// Decoded once when the class loads
	static
	{
		// Each entry's characters are XOR-ed with this five-value key in rotation, so character j
		// uses key[j % 5], and the results are interned.
		final int[] key = { 23, 33, 31, 50, 16 };
		String[] encoded = {
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
		};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char) (chars[j] ^ key[j % 5]);
			strings[i] = new String(chars).intern();
		}
	}
}
