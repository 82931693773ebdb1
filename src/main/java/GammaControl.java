/*
 * Applies a sign-preserving power-law (gamma) transform to the spectrum of every record in a data
 * set and hands the same set on as its single output. The gamma value lives in Prefs under one key
 * shared by createPanel, saveSettings, setGamma and process: the slider shows it, saveSettings and
 * onUpdate write the slider value back, and process reads it at the start of each run.
 */
import javax.swing.JComponent;

public class GammaControl extends BasePlugin implements Configurable {

	// ---------------------------------------------------------------------------------------------

	protected DataSet table = null;

	protected float[] values = null;

	// ---------------------------------------------------------------------------------------------

	protected BoxPanel						panel;
	protected SliderControl					slider;

	// ---------------------------------------------------------------------------------------------

	public GammaControl()
	{
		// A failure while setting these properties is logged and the constructor still completes.
		try
		{
			this.name = strings[5];
			this.category = strings[6];
			this.description = strings[7];
			this.hasInput = true;
		}
		catch (Exception e) { ErrorLog.report(e); }
	}

	// ---------------------------------------------------------------------------------------------

	@Override public String getTitle()
	{
		return strings[2];
	}

	// ---------------------------------------------------------------------------------------------

	public void setGamma(double value)
	{
		try
		{
			// Lower bound only: 0.05 becomes 0.1, while values above 10 are stored as given.
			value = Math.max(0.1, value);

			Prefs.putDouble(strings[4], value);
		}
		catch (Exception e) { ErrorLog.report(e); }
	}

	// ---------------------------------------------------------------------------------------------

	public void onUpdate(Object sender)
	{
		try
		{
			// Settings are written before the event fires, so anything the event triggers that
			// reads Prefs finds the new gamma.
			saveSettings();

			fireEvent(this, strings[3]);
		}
		catch (Exception e) { ErrorLog.report(e); }
	}

	// ---------------------------------------------------------------------------------------------

	@Override public boolean isReady()
	{
		return true;
	}

	// ---------------------------------------------------------------------------------------------

	@Override public JComponent createPanel() throws Exception
	{
		try
		{
			// The panel and slider are built once; later calls return the same panel, keeping the
			// slider that saveSettings reads.
			if (this.panel == null)
			{
				this.panel = new BoxPanel(Orientation.Vertical, 0, null);

				// A missing preference defaults to 1.0, which leaves values unchanged in process.
				double gamma = Prefs.getDouble(strings[4], 1.0);

				this.slider = new SliderControl(this, null, strings[4], 0, gamma, 0.1, 10.0);
				this.slider.setEditable(true);
				LayoutUtil.configure(this.slider, -1, null, true);
				this.panel.addComponent(this.slider, 0);

				this.panel.addFiller(10);
			}

			return this.panel;
		}
		catch (Exception e) { ErrorLog.report(e); throw e; }
	}

	@Override public void saveSettings()
	{
		try
		{
			// Before createPanel has run there is no slider to read, so nothing is saved.
			if (this.panel == null) return;

			Prefs.putDouble(strings[4], this.slider.getValue());
		}
		catch (Exception e) { ErrorLog.report(e); }
	}

	// ---------------------------------------------------------------------------------------------

	protected void process(DataSet table) throws Exception
	{
		try
		{
			// The set is stored before the loop, so hasTable and getOutput report it even when a
			// record fails partway.
			this.table = table;

			double gamma = Prefs.getDouble(strings[4], 1.0);

			for (int index = 0; index < table.size(); index++)
			{
				Record rec = table.get(index);
				// Records without a spectrum pass through untouched.
				if (!rec.hasSpectrum()) continue;

				SpectrumData spec = rec.getSpectrum();

				// The buffer is reused across records and reallocated only when its length
				// differs; the null check must come first because the next line reads its length.
				if (this.values == null) this.values = new float[spec.getLength()];
				if (this.values.length != spec.getLength()) this.values = new float[spec.getLength()];
				spec.copyTo(this.values);

				// Power law applied to the magnitude, keeping the sign
				for (int n = 0; n < this.values.length; n++)
				{
					float v = this.values[n];

					// Computes v^gamma as exp(gamma*ln v); with gamma 2, 3 becomes 9 and -3
					// becomes -9 through the next line. Zero and NaN fail both tests and stay as
					// they are.
					if (v > 0) v = (float)Math.exp(gamma * Math.log(v));
					// A positive result from the line above cannot enter here, since it stays
					// positive.
					if (v < 0) v = 0.0F - (float)Math.exp(gamma * Math.log(0.0F-v));

					this.values[n] = v;
				}

				// The transformed buffer is written back into the record's own spectrum object.
				spec.setValues(this.values, this.values.length);
			}
		}
		catch (Exception e) { ErrorLog.report(e); this.success = false; this.errorMessage = e.getMessage(); }
	}

	// ---------------------------------------------------------------------------------------------

	public int getPassCount()
	{
		return 1;
	}

	// ---------------------------------------------------------------------------------------------

	public boolean hasTable(int pass) throws Exception
	{
		try
		{
			// Only pass 0 has a table, and only once process has stored one.
			if (pass != 0) return false;
			return this.table != null;
		}
		catch (Exception e) { throw e; }
	}

	// ---------------------------------------------------------------------------------------------

	public String getTableName(int pass) throws Exception
	{
		try
		{
			// Pass 0 gets one name; every other pass gets a second one.
			if (pass == 0) return strings[1];
			return strings[0];
		}
		catch (Exception e) { throw e; }
	}

	// ---------------------------------------------------------------------------------------------

	@Override public DataSet getOutput(int pass) throws Exception
	{
		try
		{
			// Returns the same set object that process received, not a copy.
			if (pass == 0) return this.table;
			return null;
		}
		catch (Exception e) { throw e; }
	}

	// ---------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------

	private static final String[] strings;

	// String table, decoded at class load
	static
	{
		String[] result = new String[8];
		String[] array = result;
		int i = 0;
		String s = "";
		int j = -1;
		outer:
		for (;;)
		{
			int k = j;
			char[] chars = s.toCharArray();
			int length = chars.length;
			int n = 0;
			int count = length;
			char[] buffer = chars;
			int state;
			if (length == 1)
			{
				state = 0;
			}
			else
			{
				state = 1;
			}
			for (;;)
			{
				if (state == 0)
				{
					char[] target = buffer;
					int pos = n;
					for (;;)
					{
						char c = target[pos];
						char key;
						// Characters are XORed with a five-key cycle chosen by position modulo 5.
						switch (n % 5)
						{
							case 0:
								key = '\034';
								break;
							case 1:
								key = '!';
								break;
							case 2:
								key = ',';
								break;
							case 3:
								key = '$';
								break;
							default:
								key = '/';
								break;
						}
						target[pos] = (char)(c ^ key);
						n += 1;
						if (count != 0) {
							break;
						}
						target = buffer;
						pos = count;
					}
					state = 1;
					continue;
				}
				if (count <= n)
				{
					String str = new String(buffer).intern();
					// Eight slots: the default case fills index 0, cases 0 to 5 fill indexes 1 to
					// 6, and case 6 fills index 7 and publishes the array to strings.
					switch (k)
					{
						case 0:
							array[i] = str;
							array = result;
							i = 2;
							s = "";
							j = 1;
							continue outer;
						case 1:
							array[i] = str;
							array = result;
							i = 3;
							s = "";
							j = 2;
							continue outer;
						case 2:
							array[i] = str;
							array = result;
							i = 4;
							s = "";
							j = 3;
							continue outer;
						case 3:
							array[i] = str;
							array = result;
							i = 5;
							s = "";
							j = 4;
							continue outer;
						case 4:
							array[i] = str;
							array = result;
							i = 6;
							s = "";
							j = 5;
							continue outer;
						case 5:
							array[i] = str;
							array = result;
							i = 7;
							s = "";
							j = 6;
							continue outer;
						case 6:
							array[i] = str;
							strings = result;
							break outer;
						default:
							array[i] = str;
							array = result;
							i = 1;
							s = "";
							j = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}
}
