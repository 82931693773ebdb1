/*
 * Builds a vertical settings page of three titled groups (basic sizing, prefetch, tuning) and
 * keeps their checkboxes and fields consistent. Every checkbox reports to actionPerformed, which
 * goes through onChange to updateEnabledStates, so enabling follows the current boxes and the
 * project's mode. start copies the widget values into the shared Project, and stop re-runs the
 * enabling pass. All labels come from a static string table that is built before any instance
 * exists.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SampleStep extends BoxPanel
	implements Lifecycle, ActionListener, SelectionListener
{
	/**
	 * Shared Project: updateEnabledStates reads its mode, and start writes every field of this
	 * page into it.
	 */
	protected Project settings;
	protected JCheckBox enabledCheck = new JCheckBox(strings[21]);
	protected JTextField initialSizeField = new JTextField(strings[12]);
	protected JTextField growthFactorField = new JTextField("");
	protected JCheckBox compressCheck = new JCheckBox(strings[14]);
	protected JTextField minSizeField = new JTextField("");
	protected JTextField maxSizeField = new JTextField(strings[17]);
	protected JCheckBox limitCheck = new JCheckBox(strings[16]);
	protected JTextField limitField = new JTextField("");
	protected JCheckBox prefetchCheck = new JCheckBox(strings[13]);
	protected JTextField windowSizeField = new JTextField(strings[18]);
	protected JTextField windowOverlapField = new JTextField(strings[15]);
	protected JCheckBox tuningCheck = new JCheckBox(strings[4]);
	protected JTextField tuningSizeField = new JTextField(strings[19]);
	protected JTextField tuningPercentField = new JTextField(strings[20]);
	
	/**
	 * Panels are added top to bottom in call order. An exception is logged rather than thrown, so
	 * a page that failed to build can still be returned to the caller.
	 */
	public SampleStep(Project settings)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			this.settings = settings;

			addComponent(createBasicPanel(), 0);
			addComponent(createPrefetchPanel(), 0);
			addComponent(createTuningPanel(), 0);
			addGap(10);
		}
		catch (Exception e)
		{ ErrorLog.log(e); }
	}
	/**
	 * Both arguments are ignored. Any change simply recomputes every enabled state.
	 */
	public void onChange(Object source, Object params)
	{
		try
		{
			updateEnabledStates();
		}
		catch (Exception e)
		{ ErrorLog.log(e); }
	}
	protected void updateEnabledStates()
	{
		try
		{
			// A null mode throws here. The catch below logs it, and the rest of the states are
			// then left unchanged.
			boolean cache =
				settings.mode.equalsIgnoreCase(strings[0]);
			boolean on = enabledCheck.isSelected();
		
			initialSizeField.setEnabled(enabledCheck.isSelected());
			growthFactorField.setEnabled(enabledCheck.isSelected());
			limitField.setEnabled(limitCheck.isSelected());
			minSizeField.setEnabled(compressCheck.isSelected()&&
				enabledCheck.isSelected());
			maxSizeField.setEnabled(compressCheck.isSelected()&&
				enabledCheck.isSelected());
				
			// Prefetch is offered only when the mode matches and the page is enabled. Otherwise it
			// is also deselected, so a stale tick cannot keep the window fields active.
			if (!cache || !on)
			{
				prefetchCheck.setSelected(false);
				prefetchCheck.setEnabled(false);
			}
			else
				prefetchCheck.setEnabled(true);
	
			// This must run after the prefetch step above, because that step may have just cleared
			// prefetchCheck.
			windowSizeField.setEnabled(cache&&prefetchCheck.isSelected());
			windowOverlapField.setEnabled(cache&&prefetchCheck.
				isSelected());
			tuningCheck.setEnabled(on);
			// The tuning box is cleared before the two tuning fields read it, so disabling the
			// page disables them as well.
			if (!on) tuningCheck.setSelected(false);
			tuningPercentField.setEnabled(tuningCheck.isSelected());
			tuningSizeField.setEnabled(tuningCheck.isSelected());
			
			// the list is never filled, so this loop has no effect
			ArrayList thresholds = new ArrayList();
			
			for (int i = 0; i < thresholds.size(); i++)
			{
				float[] array = (float[])thresholds.get(i);
			}
		}
		catch (Exception e)
		{ ErrorLog.log(e); }
	}
	/**
	 * Registered on all five checkboxes, so a click in any group refreshes the whole page.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			onChange(null, null);
		}
		catch (Exception e)
		{ ErrorLog.log(e); }
	}
	/**
	 * The tuning controls start disabled. Only updateEnabledStates turns them on, once
	 * enabledCheck is ticked.
	 */
	protected JComponent createTuningPanel()
	{
		try
		{
			JLabel title = new JLabel(strings[2]);
			title.setForeground(Color.red);
			BoxPanel panel = BoxPanel.create(3, strings[4]);

			panel.addComponent(title, 0);
			panel.addComponent(tuningCheck, 0);
			panel.addLabeled(new JLabel(strings[1]), 0,
				tuningSizeField, 10);
			panel.addLabeled(new JLabel(strings[3]), 0,
				tuningPercentField, 10);

			tuningSizeField.setEnabled(false);
			tuningPercentField.setEnabled(false);
			tuningCheck.addActionListener(this);
			tuningCheck.setEnabled(false);
			
			return panel;
		}
		catch (Exception e)
		{ ErrorLog.log(e); }
		return null;
	}
	protected JComponent createPrefetchPanel()
	{
		try
		{
			JLabel title = new JLabel(strings[26]);
			title.setForeground(Color.red);

			BoxPanel prefetchPanel = BoxPanel.create(3,
			    strings[22]);
			String description = strings[24];

			prefetchPanel.addComponent(title, 0);
			prefetchPanel.addComponent(new JLabel(description), 0);
			prefetchPanel.addComponent(prefetchCheck, 0);
			prefetchPanel.addLabeled(new JLabel(strings[23]), 0,
				windowSizeField, 10);
			prefetchPanel.addLabeled(new JLabel(strings[25]), 0,
				windowOverlapField, 10);

			windowSizeField.setEnabled(false);
			windowOverlapField.setEnabled(false);
			prefetchCheck.addActionListener(this);
			prefetchCheck.setEnabled(false);

			return prefetchPanel;
		}
		catch (Exception e)
		{ ErrorLog.log(e); }
		return null;
	}
	/**
	 * Seven grid rows, numbered 0 to 6 through row++. A blank label sits beside each checkbox row
	 * so the boxes line up with the value fields.
	 */
	protected JComponent createBasicPanel()
	{
		try
		{
			BoxPanel panel = BoxPanel.create(3, strings
				[9]);
		
			panel.addComponent(new JLabel(strings[11]), 0);
			panel.addComponent(enabledCheck, 0);
		
			FormGrid pr = panel.addGrid(0, 0);
			int row = 0;

			pr.addRow(row++, new JLabel(strings[10]),
				initialSizeField);
			pr.addRow(row++, new JLabel(strings[8]),
				growthFactorField);
			pr.addRow(row++, new JLabel(" "),
				compressCheck);
			pr.addRow(row++, new JLabel(strings[7]),
				minSizeField);
			pr.addRow(row++, new JLabel(strings[6]),
				maxSizeField);
			pr.addRow(row++, new JLabel(" "),
				limitCheck);
			pr.addRow(row++, new JLabel(strings[5]),
				limitField);
			
			// The limit field follows only limitCheck, both here and in updateEnabledStates, not
			// enabledCheck.
			limitField.setEnabled(limitCheck.isSelected());
			initialSizeField.setEnabled(false);
			growthFactorField.setEnabled(false);
			minSizeField.setEnabled(false);
			maxSizeField.setEnabled(false);
			limitCheck.addActionListener(this);
			enabledCheck.addActionListener(this);
			compressCheck.addActionListener(this);

			return panel;
		}
		catch (Exception e)
		{ ErrorLog.log(e); }
		return null;
	}
	@Override
	public void reset()
	{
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
	/**
	 * Values are copied whether or not their controls are enabled, so a disabled field still
	 * supplies a number. In every call below, the first number after the field lies between the
	 * two that follow it.
	 */
	@Override
	public void start()
	{
		try
		{
			settings.limitEnabled = limitCheck.isSelected();
			settings.limit = FieldParser.parseInt(limitField,
			    2, 2, 50);
			settings.enabled = enabledCheck.isSelected();
			settings.initialSize = (float)FieldParser.parseDouble(
				initialSizeField, 2000.0,
				200.0, 10000.0);
			settings.growthFactor = (float)FieldParser.parseDouble(
				growthFactorField,
				4.0, 2.0, 8.0);
			settings.compress = compressCheck.isSelected();
			settings.minSize = (float)FieldParser.parseDouble(
				minSizeField, 0.0, 0.0, 50000.0);
			settings.maxSize = (float)FieldParser.parseDouble(
				maxSizeField, 20000.0,
				0.0, 510000.0);
			settings.prefetch = prefetchCheck.isSelected();
			// Only half of the parsed number is stored. For example, 200 gives a windowOverlap of
			// 100.
			settings.windowOverlap = 0.5f*(float)FieldParser.parseDouble(
				windowOverlapField,
				200.0, 40.0, 1000.0);
			settings.windowSize = (float)FieldParser.parseDouble(
				windowSizeField, 5000.0,
				800.0, 10000.0);
			settings.tuning = tuningCheck.isSelected();
			settings.tuningSize = (float)FieldParser.parseDouble(
				tuningSizeField, 100.0,
				40.0, 1000.0);
			settings.tuningPercent = (float)FieldParser.parseDouble(
				tuningPercentField, 10.0,
				1.0, 99.0);
		}
		catch (Exception e)
		{ ErrorLog.log(e); }
	}
	/**
	 * Re-syncs the enabled states, which may also clear prefetchCheck and tuningCheck.
	 */
	@Override
	public void stop()
	{
		try
		{
			updateEnabledStates();
		}
		catch (Exception e)
		{ ErrorLog.log(e); }
	}
	/**
	 * Assigned in the static block below, which runs when the class is initialized and so before
	 * any instance field initializer indexes it.
	 */
	private static final String[] strings;

	// decodes the XOR-encoded string table
	static
	{
		String[] encoded =
		{
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		String[] table = new String[27];
		for (int index = 0; index < table.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				// The key repeats every five characters. For example, character 7 gives 7 % 5 = 2,
				// so it uses key 77. The same XOR applied twice returns the input.
				switch (i % 5)
				{
				case 0:
					key = 53;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 30;
					break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			// Interning makes equal entries share one String instance.
			table[index] = new String(chars).intern();
		}
		strings = table;
	}
}
