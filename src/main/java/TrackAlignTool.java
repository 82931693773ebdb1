/*
 * Shifts each record's spectrum by an offset found by aligning that record's position against a
 * run from the active context, and passes the same data set on as its single output. The panel
 * offers a label and a button whose click fires an event; no settings are stored. process checks
 * for a non-empty set and a usable run, looks up coordinate columns in two schema groups, adds one
 * Double column per run entry up to ten, then aligns one shared cursor for every record and
 * applies its offset.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class TrackAlignTool extends BasePlugin implements Configurable, ActionListener, SelectionListener, ChangeListener2 {

	// ---------------------------------------------------------------------------------------------

	protected DataSet table = null;

	protected float[] values = null;

	// ---------------------------------------------------------------------------------------------

	protected BoxPanel						panel;
	protected JButton						button;

	// ---------------------------------------------------------------------------------------------

	protected int sentinel = -9999;

	// ---------------------------------------------------------------------------------------------

	public TrackAlignTool()
	{
		// A failure while setting these properties is logged and construction continues.
		try
		{
			this.hasSettings = true;
			this.name = strings[2];
			this.category = strings[3];
			this.description = strings[4];
			this.hasInput = true;
			this.hasOutput = true;
		}
		catch (Exception e) { ErrorLog.report(e); }
	}

	// ---------------------------------------------------------------------------------------------

	public void onEvent(EventType eventType, Object sender, Object args)
	{
	}

	// ---------------------------------------------------------------------------------------------

	public void onChange(Object sender, Object args)
	{
	}

	// ---------------------------------------------------------------------------------------------

	@Override public String getTitle()
	{
		return strings[7];
	}

	// ---------------------------------------------------------------------------------------------

	@Override public void actionPerformed(ActionEvent e)
	{
		// Any failure from fireEvent is logged rather than thrown out of actionPerformed.
		try
		{
			fireEvent(this, strings[8]);
		}
		catch (Exception e2) { ErrorLog.report(e2); }
	}

	// ---------------------------------------------------------------------------------------------

	public void onUpdate(Object sender)
	{
	}

	// ---------------------------------------------------------------------------------------------

	@Override public void saveSettings()
	{
		try
		{
			// The panel holds only a label and a button, so there is nothing to write whether or
			// not it has been built.
			if (this.panel != null) return;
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
			// Built once; EventBus registration sits inside this branch, so repeated createPanel
			// calls do not register the tool again.
			if (this.panel == null)
			{
				this.panel = new BoxPanel(Orientation.Vertical, 0, null);

				JLabel label = new JLabel(strings[1]);
				this.panel.addComponent(label, 0);

				this.panel.addGap(15);

				this.button = this.panel.addButton(strings[0], this, 0);

				this.panel.addFiller(10);

				EventBus.getInstance().register(this);
			}

			return this.panel;
		}
		catch (Exception e) { ErrorLog.report(e); throw e; } 
	}

	// ---------------------------------------------------------------------------------------------

	protected void process(DataSet table) throws Exception
	{
		try
		{
			// Stored before any check, so every early return below still leaves hasTable true and
			// getOutput returning this set.
			this.table = table;

			if (this.table.size() < 1) return;

			// If the context reports no run, processing just stops and success is left as it was;
			// when hasRun is true but getRun yields null, or the run has no entries, the failure
			// is recorded below.
			if (!ActiveContext.getInstance().hasRun()) return;

			RunConfig run = ActiveContext.getInstance().getRun();
			if (run == null)
			{
				this.success = false;
				this.errorMessage = strings[16];
				return;
			}

			if (run.getCount() < 1)
			{
				this.success = false;
				this.errorMessage = strings[10];
				return;
			}

			// Source coordinates come from one schema group and target coordinates from another,
			// using the same three field names for both.
			int fromX = this.table.getSchema().indexOf(strings[12], strings[14]);
			int fromY = this.table.getSchema().indexOf(strings[12], strings[17]);
			int fromZ = this.table.getSchema().indexOf(strings[12], strings[13]);

			// -9999 flags the optional charge column as absent; fc then stays 0.0 for every
			// record.
			int targetCharge = -9999;
			if (this.table.getSchema().contains(strings[12], strings[15])) {targetCharge = this.table.getSchema().indexOf(strings[12], strings[15]);}

			int toX = this.table.getSchema().indexOf(strings[9], strings[14]);
			int toY = this.table.getSchema().indexOf(strings[9], strings[17]);
			int toZ = this.table.getSchema().indexOf(strings[9], strings[13]);

			int[] fields = new int[10];
			// One Double column per run entry, capped at ten: a run of 3 adds 3 columns, a run of
			// 25 adds 10, and each takes the style for its position.
			for (int n = 0; n < Math.min(run.getCount(), fields.length); n++)
				fields[n] = this.table.getSchema().addColumn(strings[11], DefaultStyle.get(n), DataType.Double);

			// This tolerance is passed unchanged to every align call below.
			double tolerance = 10.0;
			if (ActiveContext.getInstance().isWideMode()) tolerance = 30.0;

			int index = 0;

			// One cursor serves all records; for each row align runs before compute, and the
			// offset is read only after compute.
			TrackCursor cursor = run.createCursor();

			for (int row = 0; row < this.table.size(); row++)
			{
				Record rec = this.table.get(row);

				double fx = rec.getFields().getDouble(fromX);
				double fy = rec.getFields().getDouble(fromY);

				double fz = rec.getFields().getDouble(fromZ);

				double fc = 0.0;
				if (targetCharge >= 0) fc = rec.getFields().getDouble(targetCharge);

				double tx = rec.getFields().getDouble(toX);
				double ty = rec.getFields().getDouble(toY);
				double tz = rec.getFields().getDouble(toZ);

				run.align(cursor, fx, fy, tx, ty, tolerance);

				cursor.compute();

				// The spectrum moves by minus the offset: an offset of 2.5 shifts it by -2.5.
				rec.getSpectrum().shift(-cursor.offset);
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
			// Only pass 0 has a table, once process has stored one.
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
			// Pass 0 gets one name, every other pass another.
			if (pass == 0) return strings[6];
			return strings[5];
		}
		catch (Exception e) { throw e; }
	}

	// ---------------------------------------------------------------------------------------------

	@Override public DataSet getOutput(int pass) throws Exception
	{
		try
		{
			// Returns the same set object that process received.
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
		String[] result = new String[18];
		String[] array = result;
		int i = 0;
		String s = "";
		int j = -1;
		outer:
		for (;;)
		{
			// k records which slot the string now being built will fill.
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
						// Each character is XORed with one of five keys chosen by its position
						// modulo 5.
						switch (n % 5)
						{
							case 0:
								key = '\001';
								break;
							case 1:
								key = 'G';
								break;
							case 2:
								key = '^';
								break;
							case 3:
								key = 'Y';
								break;
							default:
								key = 'n';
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
				// Once every character is processed, the string is interned and stored.
				if (count <= n)
				{
					String str = new String(buffer).intern();
					// Eighteen slots are filled in order: the default case stores index 0, cases 0
					// to 15 store indexes 1 to 16, and case 16 stores index 17 and publishes the
					// array to strings.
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
							array = result;
							i = 8;
							s = "";
							j = 7;
							continue outer;
						case 7:
							array[i] = str;
							array = result;
							i = 9;
							s = "";
							j = 8;
							continue outer;
						case 8:
							array[i] = str;
							array = result;
							i = 10;
							s = "";
							j = 9;
							continue outer;
						case 9:
							array[i] = str;
							array = result;
							i = 11;
							s = "";
							j = 10;
							continue outer;
						case 10:
							array[i] = str;
							array = result;
							i = 12;
							s = "";
							j = 11;
							continue outer;
						case 11:
							array[i] = str;
							array = result;
							i = 13;
							s = "";
							j = 12;
							continue outer;
						case 12:
							array[i] = str;
							array = result;
							i = 14;
							s = "";
							j = 13;
							continue outer;
						case 13:
							array[i] = str;
							array = result;
							i = 15;
							s = "";
							j = 14;
							continue outer;
						case 14:
							array[i] = str;
							array = result;
							i = 16;
							s = "";
							j = 15;
							continue outer;
						case 15:
							array[i] = str;
							array = result;
							i = 17;
							s = "";
							j = 16;
							continue outer;
						case 16:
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
