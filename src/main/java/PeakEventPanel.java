/*
 * A plug-in that lets the user pick an event kind (Peak, Trough or NoEvent) and an amplitude,
 * stores both in Prefs, and on processing hands them with the DataSet to EventWriter.write.
 * createPanel builds the widgets once from stored preferences and registers this object as item
 * and action listener. Combo changes and onUpdate call savePreferences(true), which writes the
 * values and fires an event, while saveSettings writes without notifying, and the action button
 * fires a separate event. process rereads Prefs, so it does not need the panel, but stops with a
 * stored message when the schema lacks the required column.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class PeakEventPanel extends BasePlugin implements Configurable, ActionListener, ItemListener
{
	// INSTANCE

	protected DataSet source = null;
	protected float[] values = null;

	protected BoxPanel panel;
	protected SliderControl amplitudeSlider;
	protected JComboBox<String> typeCombo;
	protected JButton actionButton;

	/**
	 * The static block runs when the class is initialised, before any instance initialiser, so the
	 * strings table is already filled here.
	 */
	protected String statusLabel = strings[11];

	// CONSTRUCTOR

	public PeakEventPanel()
	{
		try
		{
			hasSettings = true;

			name = strings[12];
			category = strings[13];
			description = strings[14];

			hasInput = true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// STRINGS

	private static final String[] strings;
	static
	{
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			// Fills the same kind of table as in other plug-ins, with this class's own keys in
			// decode.
			strings[i] = decode(encoded[i]);
		}
	}

	// Decodes an XOR-obfuscated string constant.
	private static String decode(String encoded)
	{
		char[] ch = encoded.toCharArray();
		// Each character is XORed with a key picked by its position modulo 5; index 5 goes back to
		// the case-0 key.
		for (int i = 0; i < ch.length; i++)
		{
			switch (i % 5)
			{
				case 0 : ch[i] = (char) (ch[i] ^ 90); break;
				case 1 : ch[i] = (char) (ch[i] ^ 102); break;
				case 2 : ch[i] = (char) (ch[i] ^ 81); break;
				case 3 : ch[i] = (char) (ch[i] ^ 52); break;
				default: ch[i] = (char) (ch[i] ^ 47); break;
			}
		}
		return new String(ch).intern();
	}

	// PLUG-IN INTERFACE

	@Override
	public String getTitle()
	{
		return strings[17];
	}

	public void onUpdate(Object y)
	{
		try
		{
			savePreferences(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void saveSettings()
	{
		try
		{
			// savePreferences reads the slider and combo, so nothing is saved until createPanel
			// has built them.
			if (panel == null) return;
			savePreferences(false);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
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
		// Read once before building; it decides both the initial combo selection and the button
		// label.
		int flag = Settings.flag;
		try
		{
			if (panel == null)
			{
				AppContext2 ctx = AppContext2.get();
				boolean hasAdvanced = ctx.isAdvanced();

				panel = new BoxPanel(Orientation.Vertical, 0, null);

				String title = strings[6];
				JLabel titleLabel = new JLabel(title);
				titleLabel.setBorder(BorderFactory.createRaisedBevelBorder());
				panel.addComponent(titleLabel, 0);

				String eventTypeName = Prefs.get(strings[1], EventKind.Peak.name());
				double eventAmplitude = Prefs.get(strings[2], 0.0);

				// The slider starts at the stored amplitude within -200 to 200.
				amplitudeSlider = new SliderControl(this, null, strings[8], 0, eventAmplitude, -200.0, 200.0);
				amplitudeSlider.setEditable(false);
				LayoutUtil.configure(amplitudeSlider, -1, null, true);
				panel.addComponent(amplitudeSlider, 0);

				typeCombo = new JComboBox<String>();

				typeCombo.addItem(EventKind.Peak.name());
				typeCombo.addItem(EventKind.Trough.name());
				typeCombo.addItem(EventKind.NoEvent.name());

				// Trace: stored "peak" (any case) with flag 0 selects index 0; with flag 1,
				// selected stays false, the Trough test fails, and index 2 (NoEvent) is chosen.
				// Any unknown name also ends at index 2.
				boolean selected = false;
				if (eventTypeName.equalsIgnoreCase(EventKind.Peak.name()))
				{
					typeCombo.setSelectedIndex(0);
					selected = flag == 0;
				}
				if (!selected && eventTypeName.equalsIgnoreCase(EventKind.Trough.name()))
				{
					typeCombo.setSelectedIndex(1);
					selected = flag == 0;
				}
				if (!selected)
				{
					typeCombo.setSelectedIndex(2);
				}

				// Added after the initial selection, so the setSelectedIndex calls above do not
				// save or fire events.
				typeCombo.addItemListener(this);

				FormGrid grid = panel.addGrid(3, 0);
				int y = 0;
				grid.addRow(y++, new JLabel(strings[1]), typeCombo);

				panel.addGap(20);

				// Advanced mode with flag 0 uses one label; advanced mode with a non-zero flag,
				// and non-advanced mode, use the other.
				String actionLabel = "";
				if (hasAdvanced)
				{
					actionLabel = strings[5];
					if (flag != 0) actionLabel = strings[7];
				}
				else
				{
					actionLabel = strings[7];
				}

				actionButton = panel.addButton(actionLabel, this, 0);
				panel.addGap(10);

				LayoutUtil.configure(panel, -2, null, true);
			}

			return panel;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	public void clear()
	{
	}

	protected void savePreferences(boolean notify)
	{
		try
		{
			// Throws inside the try if the panel was never built; the exception is only logged.
			Prefs.put(strings[2], amplitudeSlider.getValue());
			Prefs.put(strings[1], (String)typeCombo.getSelectedItem());

			if (notify) fireEvent(this, strings[16]);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public String getDescription()
	{
		try
		{
			String description = strings[19];
			String eventTypeName = Prefs.get(strings[18], "");
			return description + eventTypeName;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return "";
	}

	// ITEM LISTENER

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			savePreferences(true);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	// ACTION LISTENER

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// The button only fires its event and saves nothing; any other action source saves and
			// notifies.
			if (actionButton == e.getSource())
			{
				fireEvent(this, strings[15]);
			}
			else
			{
				savePreferences(true);
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	// ALGORITHM

	protected void process(DataSet source)
	throws Exception
	{
		try
		{
			// The result is discarded.
			AppContext2.get().isAdvanced();

			this.source = source;

			double eventAmplitude = Prefs.get(strings[2], 0.0);
			String eventTypeName = Prefs.get(strings[1], EventKind.Peak.name());

			// The column check runs before writing; on failure the source is still recorded, but
			// nothing is written.
			if (!source.getSchema().hasColumn(strings[0], strings[4]))
			{
				this.success = false;
				this.errorMessage = strings[3];
				return;
			}

			// Peak is the fallback for any stored name that matches neither Trough nor NoEvent.
			EventKind kind = EventKind.Peak;
			if (eventTypeName.equalsIgnoreCase(EventKind.Trough.name()))
			{
				kind = EventKind.Trough;
			}
			else if (eventTypeName.equalsIgnoreCase(EventKind.NoEvent.name()))
			{
				kind = EventKind.NoEvent;
			}

			EventWriter.write(source, kind, (float)eventAmplitude);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			this.success = false;
			this.errorMessage = e.getMessage();
		}
	}

	// UI INTERFACE

	public int getKind()
	{
		return 1;
	}

	public boolean hasSource(int id)
	throws Exception
	{
		try
		{
			// Only input id 0 exists; it counts as present once process has stored a source.
			return (id != 0) ? false : source != null;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	public String getLabel(int id)
	throws Exception
	{
		try
		{
			if (id == 0)
			{
				return strings[9];
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		return strings[10];
	}

	@Override
	public DataSet getOutput(int id)
	throws Exception
	{
		try
		{
			if (id == 0)
			{
				return source;
			}
			return null;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
}
