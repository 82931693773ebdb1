/*
 * A plug-in that collects two file paths, a sample count and a threshold in a Swing form, keeps
 * them in Prefs, and on each processing pass streams the incoming DataSet to a ChartWriter.
 * createPanel builds the form once and fills it from stored preferences, and saveSettings writes
 * the form values back within bounds. process calls saveSettings and then rereads the same
 * preference keys to set up the writer, so Prefs, not the widgets, drive it. The last DataSet
 * given to process is kept and handed out as output 0.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel extends BasePlugin implements SelectionListener
{
	// INSTANCE VARIABLES

	protected DataSet source = null;
	protected BoxPanel panel = null;
	protected FileChooserField minField;
	protected FileChooserField maxField;
	protected JTextField sampleCountField;
	protected JTextField thresholdField;
	/**
	 * Created on the first processing pass and reused for every later DataSet, so settings changed
	 * after that pass never reach it.
	 */
	protected ChartWriter processor = null;

	// ===	
	private static final String[] strings;
	static
	{
		// The table is filled once at class load; its entries serve as labels, titles and
		// preference keys below.
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			strings[i] = decode(encoded[i]);
		}
	}

	// Decodes an XOR-obfuscated string constant.
	static private String decode(String encoded)
	{
		// Each character is XORed with one of five keys chosen by its position modulo 5, so index
		// 7 uses the case-2 key; an empty input gives an empty result.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 57; break;
				case 1: key = 52; break;
				case 2: key = 22; break;
				case 3: key = 107; break;
				default: key = 99; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal results share one String instance.
		return new String(chars).intern();
	}

	// CONSTRUCTOR

	public ParameterPanel()
	{
		try {
			name         = strings[11];
			category     = strings[13];
			description  = strings[12];
			hasOutput    = false;
			isSource     = false;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// PLUG-IN INTERFACE
	public void onChange(Object origin, Object data) 
	{
		
	}

	@Override
	public String getTitle()
	{
		return strings[0];
	}

	@Override
	public boolean isReady()
	{
		return (true);
	}

	@Override
	public JComponent createPanel()
	throws Exception
	{
		try {
			// The form is built only on the first call, and later calls return the same components
			// with whatever the user has typed.
			if (this.panel == (null))
			{
				this.panel = (BoxPanel.create(
							3, 
							null));
				this.minField = (new FileChooserField(
							false, 
							3, 
							strings[5], 
							this));
				this.maxField = (new FileChooserField(
							false, 
							3, 
							strings[1], 
							this));
				// Only the chooser can change this path, because its text box is not editable.
				this.maxField.textField.setEditable(false);
				this.panel.addComponent(this.minField, 0);
				this.panel.addComponent(this.maxField, 0);

				FormGrid grid = 
						(new FormGrid(
							3, 
							null));
				this.sampleCountField = 
						(new JTextField());
				this.thresholdField = 
						(new JTextField());

				int i = 0;
				grid.addRow(
					i++, 
					new JLabel(strings[2]),
					this.sampleCountField);
				grid.addRow(
					i++, 
					new JLabel(
							strings[8]), 
					this.thresholdField);

				this.panel.addComponent(grid, 0);
				this.panel.addGap(10);

				String minPath = (Prefs.get(
						strings[7], 
						""));
				String maxPath = (Prefs.get(
						strings[4], 
						""));
				int sampleCount = (Prefs.get(
						strings[3], 
						500));
				// Clamps the stored threshold to 1.0 through 10.0: 0.5 becomes 1.0, 12 becomes
				// 10.0 and 4.0 stays 4.0.
				double threshold = (Math.min(
					Math.max(
						Prefs.get(
							strings[6], 
							4.0), 
						1.0),
					10.0));

				this.thresholdField.setText(
					Double.toString(threshold));
				this.minField.setFileName(minPath);
				this.maxField.setFileName(maxPath);
				this.sampleCountField.setText(
					Integer.toString(
						sampleCount));
			}
			return (this.panel);
		}
		catch (Exception exception)
		{
			ErrorLog.log(exception);
		}
		return (null);
	}

	@Override
	public void saveSettings()
	{
		try {

			// Before createPanel has run the fields are null, so this returns and leaves the
			// stored preferences as they are.
			if (this.panel == null)
			{
				return;
			}

			Prefs.put(
					strings[7], 
					minField.getFileName());
			Prefs.put(
					strings[4], 
					maxField.getFileName());

			// FieldParser is given 100 as fallback and 0 and 2000 as bounds for the typed count.
			int sampleCount = 
					FieldParser.parseInt(
						sampleCountField, 
						100, 
						0, 
						2000);
			Prefs.put(
					strings[3], 
					sampleCount);

			double threshold = 
					FieldParser.parseDouble(
							thresholdField,
							4.0,
							1.0,
							10.0);

			Prefs.put(
					strings[6], 
					threshold);
			
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// ALGORITHM

	protected void process(DataSet source)
	throws Exception
	{
		try {
			this.source = source;
			// The source is stored before this check, so hasSource and getOutput reflect it even
			// outside processing mode.
			if (Registry.mode != 
					Mode2.Processing)
			{
				return;
			}
			
			if (processor == null)
			{
				// Pushes the current form values into Prefs first, so the reads below see what the
				// user entered.
				saveSettings();
				processor = new ChartWriter();

				String minPath = Prefs.get(
						strings[7],
						"");

				processor.columns = new ColumnDefinitions();
				// Column definitions come from the first path, the file name from the second.
				processor.columns.load(minPath);

				processor.fileName = Prefs.get(
						strings[4],
						 "");
				processor.sampleCount = Prefs.get(
						strings[3],
						 500);

				processor.step = (float)Prefs.get(
						strings[6],
						 4.0);

				processor.open();
			}
			processor.write(source);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			// Failures are recorded in success and errorMessage and not rethrown, even though the
			// method declares throws.
			this.success = (false);
			this.errorMessage= e.getMessage();
		}
	}

	// UI INTERFACE

	public int getKind()
	{
		return (1);
	}

	public boolean hasSource(int id)
	throws Exception
	{
		try {
			
			// Only input id 0 exists; any other id reports no source.
			if (id != 0)
			{
				return (false);
			}
			return (source != (null));
		}
		catch (Exception e)
		{
			throw(e);
		}
	}

	public String getLabel(int i)
	throws Exception
	{
		try {

			if (i == 
					0)
			{
				return (strings[9]);
			}
		}
		catch (Exception e)
		{
			throw(e);
		}
		return (strings[10]);
	}

	@Override
	public DataSet getOutput(int i)
	throws Exception
	{
		try {
			
			// Output 0 is the input DataSet passed through unchanged; any other id gives null.
			if (i == 
					0)
			{
				return (source);
			}
			return (null);
		}
		catch (Exception e)
		{
			throw(e);
		}
	}
}
