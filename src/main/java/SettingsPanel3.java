/*
 * Lays out a settings form for one titled record of a Project. The form has a scale row, start and
 * end rows taken from two SettingsPanel4 editors, a grid of three ParameterRow editors (max, min
 * and step), and a status label. stop reads the current values from the project's column
 * definitions into the editors and adds a hidden step column when the record has none. start
 * commits every editor back. Among the other Lifecycle methods, reset has an empty body, getStatus
 * returns null and isRunning returns true.
 */
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SettingsPanel3 extends BoxPanel implements Lifecycle, SelectionListener
{
	/**
	 * Source of the column definitions read in stop; title picks the record within them.
	 */
	protected Project context;
	protected String title;
	protected SettingsPanel4 startPanel, endPanel;
	protected NumericFields scaleFields;
	/**
	 * Rows in display and commit order. It holds maxField, minField and stepField, so maxField is
	 * the first grid row.
	 */
	protected ArrayList<ParameterRow> fields;
	protected JLabel statusLabel;
	protected ParameterRow minField, maxField, stepField;

	public SettingsPanel3(String title, Project context)
	{
		super(Orientation.Vertical, 3, null);
		int i, n;
		JLabel label;
		FormGrid grid;
		ColumnDefinitions columns;
		ParameterRow field;
		
		// The editors are created before the try, so these fields are non-null even if the layout
		// below fails.
		startPanel = new SettingsPanel4(this);
		endPanel = new SettingsPanel4(this);
		scaleFields = new NumericFields(this);
		
		minField = new ParameterRow(this, strings[3]);
		maxField = new ParameterRow(this, strings[2]);
		stepField = new ParameterRow(this, strings[10]);
		
		fields = new ArrayList<ParameterRow>();
		// A single space rather than an empty string gives the label a line of height before any
		// status is shown.
		statusLabel = new JLabel(" ");
		
		try
		{
			this.context = context;
			this.title = title;
			columns = this.context.columns;
			
			label = new JLabel(strings[11]);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(label, 0);
			
			//------------------------------------------------------------------------------------
			
			grid = addGrid(0, strings[12], 0);

			// Header labels fill positions 0,1 to 0,4, and each data row starts with its own label
			// at position row,0. The same four headers are repeated in all three grids.
			grid.addCell(new JLabel(strings[15]), 0, 1, 1.0, 8.0);
			grid.addCell(new JLabel(strings[13]), 0, 2, 1.0, 8.0);
			grid.addCell(new JLabel(strings[8]), 0, 3, 1.0, 8.0);
			grid.addCell(new JLabel(strings[14]), 0, 4, 1.0, 8.0);
			
			grid.addCell(new JLabel(strings[12]), 1, 0, 1.0, 1.0);
			grid.addCell(scaleFields.startField, 1, 1, 1.0, 8.0);
			grid.addCell(scaleFields.endField, 1, 2, 1.0, 8.0);
			grid.addCell(scaleFields.countField, 1, 3, 1.0, 8.0);
			grid.addCell(scaleFields.stepField, 1, 4, 1.0, 8.0);
			
			//------------------------------------------------------------------------------------
			
			grid = addGrid(0, strings[7], 0);
			
			grid.addCell(new JLabel(strings[15]), 0, 1, 1.0, 8.0);
			grid.addCell(new JLabel(strings[13]), 0, 2, 1.0, 8.0);
			grid.addCell(new JLabel(strings[8]), 0, 3, 1.0, 8.0);
			grid.addCell(new JLabel(strings[14]), 0, 4, 1.0, 8.0);
			
			grid.addCell(new JLabel(strings[5]), 1, 0, 1.0, 1.0);
			grid.addCell(startPanel.indexField, 1, 1, 1.0, 8.0);
			grid.addCell(startPanel.typeCombo, 1, 2, 1.0, 8.0);
			grid.addCell(startPanel.scalarCombo, 1, 3, 1.0, 8.0);
			grid.addCell(startPanel.valueField, 1, 4, 1.0, 8.0);
			
			grid.addCell(new JLabel(strings[9]), 2, 0, 1.0, 1.0);
			grid.addCell(endPanel.indexField, 2, 1, 1.0, 8.0);
			grid.addCell(endPanel.typeCombo, 2, 2, 1.0, 8.0);
			grid.addCell(endPanel.scalarCombo, 2, 3, 1.0, 8.0);
			grid.addCell(endPanel.valueField, 2, 4, 1.0, 8.0);
			
			//------------------------------------------------------------------------------------
			
			fields.add(maxField);
			fields.add(minField);
			fields.add(stepField);
			
			addGap(30);
			label = new JLabel(strings[6]);
			label.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(label, 0);
			
			//------------------------------------------------------------------------------------
			
			grid = addGrid(0, strings[1], 0);
			grid.addCell(new JLabel(strings[15]), 0, 1, 1.0, 8.0);
			grid.addCell(new JLabel(strings[13]), 0, 2, 1.0, 8.0);
			grid.addCell(new JLabel(strings[8]), 0, 3, 1.0, 8.0);
			grid.addCell(new JLabel(strings[14]), 0, 4, 1.0, 8.0);
			
			grid.addCell(new JLabel(strings[0]), 0, 5, 1.0, 8.0);
			grid.addCell(new JLabel(strings[4]), 0, 6, 1.0, 8.0);
			
			
			// Entry i of fields goes to grid row i + 1, below the header row, with seven cells:
			// label, value, min, max, step, unit and fixed box.
			n = fields.size();
			for (i = 0; i < n; i++)
			{
				field = fields.get(i);
				grid.addCell(new JLabel(field.labelText), i + 1, 0, 1.0, 8.0);
				grid.addCell(field.valueField, i + 1, 1, 1.0, 8.0);
				grid.addCell(field.minField, i + 1, 2, 1.0, 8.0);
				grid.addCell(field.maxField, i + 1, 3, 1.0, 8.0);
				grid.addCell(field.stepField, i + 1, 4, 1.0, 8.0);
				grid.addCell(field.unitField, i + 1, 5, 1.0, 8.0);
				grid.addCell(field.fixedBox, i + 1, 6, 1.0, 8.0);
				
				if (Project.skipLoops) break;
			}
			
			//------------------------------------------------------------------------------------
			
			addComponent(statusLabel, 0);
			addFiller(10);
			LayoutUtil.configure(this, -2, null, true);
		}
		catch (Exception error)
		{
			ErrorLog.report(error);
		}
	}
	
	public void onChange(Object source, Object detail)
	{
		try
		{
			isRunning();
		}
		catch (Exception error)
		{
			ErrorLog.report(error);
		}
	}

	
	@Override
	public void reset()
	{
	}

	@Override
	public Preview getStatus() 
	{
		// Callers get no status preview from this panel.
		return null;
	}

	@Override
	public boolean isRunning() 
	{
		return true;
	}

	/**
	 * Copies the values shown in each editor back through its commit method: scale first, then
	 * start and end, then each parameter row in list order.
	 */
	@Override
	public void start() 
	{
		Iterator<ParameterRow> i;
		
		try
		{
			scaleFields.commit();
			startPanel.commit();
			endPanel.commit();
		
			i = fields.iterator();
			while (i.hasNext())
			{
				i.next().commit();
				if (Project.skipLoops) break;
			}
		}
		catch (Exception error)
		{
			ErrorLog.report(error);
		}
	}

	@Override
	public void stop() 
	{
		// Loads the editors from context.columns for this title. If the inner block throws, the
		// error is rethrown and reported once, and the scale, start and end editors are not
		// populated.
		ColumnDefinitions columns;
		RecordHeader header;
		boolean hasStep;
		
		try
		{
			isRunning();
			columns = context.columns;
		
			try
			{
				maxField.setValue(columns.getText(title, strings[2]));
				minField.setValue(columns.getText(title, strings[3]));
			
				// When the record has a step value it is loaded as a number. Otherwise a hidden
				// Int column with scale 1 is added and stepField is populated from its header.
				hasStep = columns.hasValue(title, strings[10]);
				if (hasStep)
				{
					stepField.setNumber(columns.getNumber(title, strings[10]));
				}
				
				if (!hasStep || Project.skipLoops)
				{
					header = columns.addColumn(title, strings[10], DataType.Int, DataType.Int, 1, NullPolicy.None, 1);
					header.visible = false;
					header.scale = 1;
					stepField.populate(header);
				}
			}
			catch (Exception innerError)
			{
				throw innerError;
			}
		
			// The scale text and the start and end column headers are read only after the
			// parameter rows load without error.
			scaleFields.setValue(columns.getText(title, strings[12]));
			startPanel.populate(columns.find(title, strings[5]));
			endPanel.populate(columns.find(title, strings[9]));
		}
		catch (Exception error)
		{
			ErrorLog.report(error);
		}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	private static final String[] strings = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" });
	
	// Strings are stored XOR-encoded with a repeating five-character key.
	private static String[] decode(String[] encoded)
	{
		// Works like the other panel's decode but with its own five keys: each character is XORed
		// with the key chosen by its index modulo 5, so index 4 uses the default key.
		String[] decoded;
		char[] chars;
		int i, j, key;
		
		decoded = new String[encoded.length];
		for (i = 0; i < encoded.length; i++)
		{
			chars = encoded[i].toCharArray();
			for (j = 0; j < chars.length; j++)
			{
				switch (j % 5)
				{
					case 0:
						key = 122;
						break;
					case 1:
						key = 19;
						break;
					case 2:
						key = 20;
						break;
					case 3:
						key = 112;
						break;
					default:
						key = 59;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
}
