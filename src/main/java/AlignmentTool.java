/*
 * Smooths spectra of a data set by averaging each one with neighbouring records, optionally
 * aligning each neighbour first by cross-correlation. The Swing tabs built by createPanel write
 * their values through applySettings into Prefs, and process reads them back: it groups the input
 * with SearchResults, sorts each group, and for groups of five or more records runs
 * computeSpectra, which fills one reused LayerState per record with a gain-scaled interpolator,
 * then smoothEnvelopes, which writes the averages back into the spectra. Long loops poll
 * LayerState.stopFlag and leave early once it is non-zero.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class AlignmentTool extends BasePlugin implements Configurable, ActionListener, ItemListener
{
	SpectrumAnalyzer analyzer;
	protected LocalSmoother transform;
	/**
	 * One LayerState per record position, grown in computeSpectra to the largest group seen and
	 * never shrunk; entry i is reused for record i of whichever group is being processed.
	 */
	protected ArrayList<LayerState> channels;
	/**
	 * The data set last passed to process; hasInput checks it and getOutput returns it.
	 */
	protected DataSet selection;
	protected float[] buffer;

	protected JTabbedPane tabs;
	protected JTextField rangeField;
	protected JTextField shiftField;
	protected JCheckBox shiftCheckBox;
	protected JComboBox<String> windowCombo;
	protected JCheckBox normalizeCheckBox;
	protected JTextField bandwidthField;
	protected JTextField floorField;
	protected JCheckBox weightCheckBox;

	/**
	 * Spacing in x between envelope samples in computeSpectra; with halfRange 300 it gives 151
	 * samples.
	 */
	protected float stepSize;
	/**
	 * Half-width of the sampled x range; process overwrites it from Prefs before any computation,
	 * so the value set in the constructor only holds until then.
	 */
	protected float halfRange;
	/**
	 * Largest shift tried by findBestShift in either direction, also reloaded from Prefs by
	 * process.
	 */
	protected float shiftRange;
	/**
	 * When true, smoothEnvelopes aligns each neighbour with findBestShift before adding it.
	 */
	protected boolean useShift;
	/**
	 * Scratch copy of the current spectrum, grown in computeSpectra to 100 slots beyond the
	 * longest spectrum seen and never shrunk.
	 */
	protected float[] workBuffer;

	public AlignmentTool()
	{
		analyzer = new SpectrumAnalyzer();
		transform = new LocalSmoother();
		channels = new ArrayList<LayerState>();
		selection = null;
		buffer = null;

		tabs = null;
		rangeField = null;
		shiftField = null;
		shiftCheckBox = null;
		windowCombo = null;
		normalizeCheckBox = null;
		bandwidthField = null;
		floorField = null;
		weightCheckBox = null;

		stepSize = 4;
		halfRange = 200;
		shiftRange = 60;
		useShift = false;
		workBuffer = new float[20];

		try {
			// Labels come from the static string table; a failure here is only logged, so
			// construction still completes.
			hasSettings = true;
			name = strings[33];
			category = strings[31];
			description = strings[32];
			hasInput = true;
		}
		catch (Exception err) { ErrorLog.log(err); }
	}

	@Override
	public String getTitle() {
		return strings[36];
	}

	public void onUpdate(Object source)
	{
		try
		{
			applySettings(true);
		}
		catch (Exception err) { ErrorLog.log(err); }
	}

	@Override
	public void saveSettings()
	{
		try
		{
			// The controls read by applySettings exist only after createPanel has run, so saving
			// before then is skipped; passing false stores the values without firing a change
			// event.
			if (tabs==null)
				return;
			applySettings(false);
		}
		catch (Exception err) { ErrorLog.log(err); }
	}

	@Override
	public boolean isReady() {
		return true;
	}
	
	@Override
	public JComponent createPanel() throws Exception
	{
		BoxPanel box;
		BoxPanel section;
		FormGrid grid;
		JLabel warn;
		int i;
		String temp;
		int windowIndex;
		double floorValue;
		int bandwidthValue;

		try {
			// The panel is built once and cached in tabs; later calls return the same component
			// with its current control state.
			if (tabs==null)
			{
				tabs = new JTabbedPane();
				AppContext2.notifyActivity();

				temp = strings[26];
				warn = new JLabel(temp);
				warn.setForeground(Color.blue);
				warn.setBorder(BorderFactory.createRaisedBevelBorder());
				box = BoxPanel.create(0, null);
				box.addComponent(warn, 0);
				
				//window size
				temp = strings[25];
				section = box.addBox(Orientation.Vertical, 0, temp, 0);
				windowIndex = Prefs.get(strings[0], 3);
				// Prefs holds the window width, while combo index j shows width 3+2j, so a stored
				// width w maps back to index w/2-1: the default 3 gives index 0 and a stored 7
				// gives index 2.
				windowIndex = windowIndex/2 - 1;
				windowCombo = new JComboBox<String>();
				for (i=1; i<11; i++)
				{
					temp = String.format(strings[19], 1+2*i, i);
					windowCombo.addItem(temp);
					if (LayerState.stopFlag != 0) break;
				}
				// The selection is set before the listener is attached, so filling the combo does
				// not trigger applySettings.
				windowCombo.setSelectedIndex(windowIndex);
				windowCombo.addItemListener(this);
				section.addComponent(windowCombo, 0);
				box.addFiller(10);

				tabs.addTab(strings[17], box);

				//local filter settings
				box = BoxPanel.create(0, null);
				temp = strings[13];
				section = box.addBox(Orientation.Vertical, 0, temp, 0);
				floorValue = Prefs.get(strings[23], 0.03);
				// Stored values are clamped before being shown: the floor to 0.01 through 1 and,
				// below, the bandwidth to 5 through 500.
				floorValue = Math.min(1, Math.max(0.01, floorValue));
				floorField = new JTextField(Double.toString(floorValue));
				floorField.addActionListener(this);
				bandwidthValue = Prefs.get(strings[8], 20);
				bandwidthValue = Math.min(500, Math.max(5, bandwidthValue));
				bandwidthField = new JTextField(Integer.toString(bandwidthValue));
				bandwidthField.addActionListener(this);
				
				normalizeCheckBox = new JCheckBox(strings[15]);
				normalizeCheckBox.addActionListener(this);
				normalizeCheckBox.setSelected(Prefs.get(strings[10], false));
				section.addComponent(normalizeCheckBox, 0);
				section.addGap(10);
				
				temp = strings[22];
				section.addComponent(new JLabel(temp), 0);
				section.addComponent(bandwidthField, 0);
				section.addGap(10);
				temp = strings[14];
				section.addComponent(new JLabel(temp), 0);
				section.addComponent(floorField, 0);
				
				section = box.addBox(Orientation.Vertical, 0, strings[20], 0);
				weightCheckBox = new JCheckBox(strings[12]);
				weightCheckBox.addActionListener(this);
				weightCheckBox.setSelected(Prefs.get(strings[16], false));
				section.addComponent(weightCheckBox, 0);

				box.addFiller(10);
				tabs.addTab(strings[10], box);
				
				//shift settings
				double shift = Prefs.get(strings[7], 60.0);
				double range = Prefs.get(strings[3], 300.0);
				shiftField = new JTextField(Double.toString(shift));
				shiftField.addActionListener(this);
				rangeField = new JTextField(Double.toString(range));
				rangeField.addActionListener(this);

				box = BoxPanel.create(0, null);
				temp = strings[9];
				warn = new JLabel(temp);
				warn.setForeground(Color.red);
				warn.setBorder(BorderFactory.createRaisedBevelBorder());
				box.addComponent(warn, 0);
				
				shiftCheckBox = new JCheckBox(strings[24]);
				shiftCheckBox.addActionListener(this);
				shiftCheckBox.setSelected(Prefs.get(strings[2], false));
				box.addComponent(shiftCheckBox, 0);
				
				grid = box.addGrid(3, 0);
				grid.addRow(0, new JLabel(strings[18]), rangeField);
				grid.addRow(1, new JLabel(strings[11]), shiftField);
				box.addFiller(10);
				tabs.addTab(strings[21], box);
				
				LayoutUtil.configure(tabs, -2, null, true);
			}
			
			return tabs;
		}
		catch (Exception err)
		{
			// Logged and then rethrown so the caller also sees the failure.
			ErrorLog.log(err);
			throw err;
		}
	}
	
	protected void applySettings(boolean notifyChange)
	{
		int windowIndex;
		int bandwidthValue;
		double floorValue;

		try {
			// Inverse of the mapping in createPanel: combo index 2 stores width 7.
			windowIndex = 3 + 2*windowCombo.getSelectedIndex();
			Prefs.put(strings[0], windowIndex);
			
			boolean b = normalizeCheckBox.isSelected();
			Prefs.put(strings[10], b);
			
			// Each text field is parsed by FieldParser with a fallback value and a lower and upper
			// bound passed alongside it.
			floorValue = FieldParser.parseDouble(floorField, 0.03, 0.01, 1.0);
			Prefs.put(strings[23], floorValue);
	
			bandwidthValue = FieldParser.parseInt(bandwidthField, 20, 10, 1000);
			Prefs.put(strings[8], bandwidthValue);
			
			b = weightCheckBox.isSelected();
			Prefs.put(strings[16], b);
			
			double range = FieldParser.parseDouble(rangeField, 300.0, 50.0, 500.0);
			Prefs.put(strings[3], range);
	
			double shift = FieldParser.parseDouble(shiftField, 50.0, 20.0, 500.0);
			try {
				Prefs.put(strings[7], shift);
				Prefs.put(strings[2], shiftCheckBox.isSelected());
				// The change event is fired only after every value is stored, so listeners see the
				// new settings; a failure partway leaves earlier values stored, later ones
				// unchanged and no event fired.
				if (notifyChange)
					fireEvent(this, strings[37]);
			}
			catch (Exception err) { throw err; }
		}
		catch (Exception err) { ErrorLog.log(err); }
	}
	
	public String describe()
	{
		String s, result;

		try {
			// Appends the stored value to a fixed prefix, using an empty default when the
			// preference is absent; any failure yields an empty string.
			s = Prefs.get(strings[27], "");
			result = strings[28] + s;
			return result;
		}
		catch (Exception err) { ErrorLog.log(err); }
		return "";
	}

	@Override
	public void itemStateChanged(ItemEvent event)
	{
		try {
			// A combo selection change is stored and announced at once.
			applySettings(true);
		}
		catch (Exception err) { ErrorLog.log(err); }
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try {
			// Pressing Enter in a text field or toggling a check box stores and announces all
			// settings at once.
			applySettings(true);
		}
		catch (Exception err) { ErrorLog.log(err); }
	}

	protected float findBestShift(LayerState layer1, LayerState layer2)
	{
		float bestShift;
		float x, shift, sum, bestSum, a, b;

		try {
			//compute cross correlation to align
			//layer2 relative to layer1
			bestShift = 0;
			// No shift is tried when either layer has no data, so the result is 0.
			if (!layer1.interpolator.hasData())
				return bestShift;
			if (!layer2.interpolator.hasData())
				return bestShift;
			// Only a strictly larger sum replaces bestSum, which starts at 0, so if no shift gives
			// a positive correlation the result is 0, and among equal maxima the most negative
			// shift wins.
			bestSum = 0;
			// Shifts step by one x unit from -shiftRange to shiftRange: shiftRange 50 gives 101
			// candidates.
			for (shift=-shiftRange; shift<=shiftRange; shift++)
			{
				sum = 0;
				// Products are sampled every 4 units over [-halfRange, halfRange): halfRange 300
				// gives 150 samples per shift.
				for (x=-halfRange; x<halfRange; x+=4)
				{
					a = layer1.interpolator.valueAt(x);
					b = layer2.interpolator.valueAt(x + shift);
					sum += a*b;
					if (LayerState.stopFlag != 0) break;
				}
				if (sum>bestSum)
				{
					bestShift = shift;
					bestSum = sum;
				}
				if (LayerState.stopFlag != 0) break;
			}
			return bestShift;
		}
		catch (Exception err) { ErrorLog.log(err); return 0; }
	}

	protected void computeAll(DataSet spectra)
	{
		int i;
		LayerState layer;

		try {
			for (i=0; i<spectra.size(); i++)
			{
				spectra.get(i);
				layer = channels.get(i);
				if (LayerState.stopFlag != 0) break;
			}
		}
		catch (Exception err) { ErrorLog.log(err); }
	}

	protected void computeSpectra(DataSet spectra)
	{
		LayerState layer;
		int k, i;
		float x;
		SpectrumData spec;
		Record item;
		int expectedChannels;
		boolean normalize;
		double floorValue;
		int bandwidthValue;
		boolean weight;
		int weightChannel;
		float dist;

		try {
			// With weighting on, the analyzer is updated first and the schema column holding each
			// record's distance is located; the sentinel in weightChannel is only used when this
			// branch runs.
			weight = Prefs.get(strings[16], false);
			weightChannel = -9999;
			if (weight)
			{
				analyzer.update(spectra);
				weightChannel = spectra.getSchema().indexOf(strings[30], strings[29]);
			}
			normalize = Prefs.get(strings[10], false);
			floorValue = Prefs.get(strings[23], 0.03);
			// Same clamps as createPanel applies when showing these values.
			floorValue = Math.min(1, Math.max(0.01, floorValue));
			bandwidthValue = Prefs.get(strings[8], 20);
			bandwidthValue = Math.min(500, Math.max(5, bandwidthValue));

			//envelope length covering the search range
			expectedChannels = 1 + 2*(int)(halfRange/stepSize);

			// Grow the shared list so every record index has a LayerState; existing entries are
			// kept and reused.
			while (channels.size() < spectra.size())
			{
				layer = new LayerState(this);
				channels.add(layer);
				if (LayerState.stopFlag != 0) break;
			}

			for (k=0; k<spectra.size(); k++)
			{
				item = spectra.get(k);
				layer = channels.get(k);
				spec = item.getSpectrum();
				try {
					// Reset to defaults before any checks, so a short or inactive record ends up
					// inactive with unit factors and gain.
					layer.active = false;
					layer.step = spec.getStep();
					layer.start = spec.getStart();
					layer.peak = 1;
					layer.scale = 1;
					layer.weight = 1;
					layer.gain = 1;
					if (layer.envelope==null)
						layer.envelope = new float[expectedChannels];
				} catch (Exception err) { throw err; }
	
				try {
					// The envelope holds 1 + 2*(int)(halfRange/stepSize) samples, which changes
					// when halfRange does, so it is reallocated to match: halfRange 300 and
					// stepSize 4 give 151.
					if (layer.envelope.length!=expectedChannels)
						layer.envelope = new float[expectedChannels];
				} catch (Exception err) { throw err; }
	
				//collect statistics & default previous values
				try {
					// Only active records longer than 10 values get new interpolator data and
					// envelope samples.
					if (spec.getLength() > 10)
					{
						try {
							if (item.isActive())
							{
								layer.active = true;
								// Grown with 100 spare slots so the buffer is strictly longer than
								// the spectrum copied into it.
								if (workBuffer.length <= spec.getLength())
									workBuffer = new float[100 + spec.getLength()];
								spec.copyTo(workBuffer);
								
								//intensity normalization
								layer.peak = 100*transform.peak(workBuffer, bandwidthValue);
								// The peak is 100 times the smoother's result for the bandwidth,
								// and scale = 100/(floor+peak): a smoother result of 0.5 with
								// floor 0.03 gives peak 50 and scale about 1.999; the floor keeps
								// the division finite when the peak is 0.
								layer.scale = 100/((float)floorValue + layer.peak);
								if (weight)
								{
									dist = item.getValues().getFloat(weightChannel);
									// Inverse-square weight with a small offset: a distance of 2
									// gives about 0.25, and a distance of 0 gives 10000 instead of
									// dividing by zero.
									layer.weight = 1/(0.0001f + dist*dist);
									layer.gain *= layer.weight;
								}
								try {
									// gain ends up as the product of whichever of weight and scale
									// are enabled, and it multiplies every slot of the buffer
									// before the interpolator receives it.
									if (normalize)
										layer.gain *= layer.scale;
								} catch (Exception err) { throw err; }
	
								for (i=0; i<workBuffer.length; i++)
								{
									workBuffer[i] *= layer.gain;
									if (LayerState.stopFlag != 0) break;
								}
	
								// The interpolator is given the scaled buffer together with the
								// spectrum's own start and step.
								layer.interpolator.setData(workBuffer, layer.start, layer.step);
	
								for (i=0; i<expectedChannels; i++)
								{
									// Envelope sample i sits at x = -halfRange + i*stepSize, e.g.
									// i=0 at -300 and i=150 at 300.
									x = -halfRange + i*stepSize;
									layer.envelope[i] = layer.interpolator.valueAt(x);
									if (LayerState.stopFlag != 0) break;
								}
							}
						} catch (Exception err) { throw err; }
					}
				} catch (Exception err) { throw err; }
				if (LayerState.stopFlag != 0) break;
			}
		}
		catch (Exception err) { ErrorLog.log(err); }
	}

	protected void smoothEnvelopes(DataSet spectra)
	{
		LayerState layer, layer2;
		int maxChannel, usedChannels;
		int i;
		float a, sum;
		int k; //covers all target values in the output array
		int ndx, ndx2;  //covers all channels in the input array
		float x, x0, step, x2;
		int windowIndex;
		SpectrumData spec;
		float[] values;

		try {
			windowIndex = Prefs.get(strings[0], 3);
			// Stored width w becomes a half-width of w/2 clamped to 1 through 10: a width of 7
			// averages records ndx-3 through ndx+3.
			windowIndex = Math.min(10, Math.max(1, windowIndex/2));

			maxChannel = 10;
			values = new float[maxChannel];
			for (ndx=0; ndx<spectra.size(); ndx++)
			{
				layer = channels.get(ndx);
				spec = spectra.get(ndx).getSpectrum();
				try {
					// A record whose layer has no interpolator data is left as it is.
					if (!layer.interpolator.hasData())
						continue;
					// Spectra of 10 values or fewer are skipped; values is reallocated only when a
					// spectrum's length differs from the previous one, and zeroed each time.
					if (spec.getLength()<=maxChannel)
						continue;
					if (values.length!=spec.getLength())
						values = new float[spec.getLength()];
					for (i=0; i<values.length; i++)
					{
						values[i] = 0;
						if (LayerState.stopFlag != 0) break;
					}
					x0 = spec.getStart();
					step = spec.getStep();
					usedChannels = 0;
					// Window positions outside the group are skipped, so records near either end
					// average fewer neighbours; the centre record counts like any other active
					// neighbour.
					for (ndx2 = ndx-windowIndex; ndx2<=ndx+windowIndex; ndx2++)
					{
						try {
							if ((ndx2>=0)&&(ndx2<spectra.size()))
							{
								layer2 = channels.get(ndx2);
								if (layer2.active&&layer2.interpolator.hasData())
								{
									usedChannels += 1;
									x2 = 0; //default no shift
									// With shifting on, each neighbour is sampled at x plus the
									// shift that best correlates it with the centre record,
									// including the centre against itself.
									if (useShift)
										x2 = findBestShift(layer, layer2);
									// Neighbours are sampled at the centre spectrum's own
									// positions x0 + k*step, which puts every contribution on its
									// grid.
									x = x0;
									for (k=0; k<values.length; k++)
									{
										a = layer2.interpolator.valueAt(x + x2);
										values[k] += a;
										x += step;
										if (LayerState.stopFlag != 0) break;
									}
								}
							}
						} catch (Exception err) { throw err; }
						if (LayerState.stopFlag != 0) break;
					}
					// Averages are written only when at least two layers contributed; with one the
					// spectrum keeps its values. Three contributors, for example, scale the summed
					// values by 1/3.
					if (usedChannels >= 2)
					{
						sum = 1.0f/usedChannels;
						for (i=0; i<values.length; i++)
						{
							values[i] *= sum;
							if (LayerState.stopFlag != 0) break;
						}
						spec.setValues(values, values.length);
					}
				} catch (Exception err) { throw err; }
				if (LayerState.stopFlag != 0) break;
			}
		}
		catch (Exception err) { ErrorLog.log(err); }
	}

	protected void process(DataSet spectra) throws Exception
	{
		try {
			// Stored first so getOutput returns this set even if processing fails later.
			selection = spectra;
			int windowIndex = Prefs.get(strings[0], 3);
			// These fields are loaded before any computation because computeSpectra, findBestShift
			// and smoothEnvelopes read the fields rather than Prefs.
			useShift = Prefs.get(strings[2], false);
			halfRange = (float)Prefs.get(strings[3], 300.0);
			shiftRange = (float)Prefs.get(strings[7], 50.0);
			SearchResults results = new SearchResults();
			results.setSource(selection);
			String path = strings[5];
			String field = strings[1];
			// Records are split into groups by the two keys passed, and each group is smoothed on
			// its own.
			results.groupBy(path, field);
			for (int i=0; i<results.entries.size(); i++)
			{
				SearchEntry se = results.entries.get(i);
				try {
					DataSet set = se.records;
					int scale = 0;

					String group = strings[5];
					String desc = strings[6];
					// The sort fixes the record order, which decides which records count as
					// neighbours in smoothEnvelopes.
					set.sort(scale, group, desc, group, strings[4]);
					
					// Groups with fewer than five records are left unchanged.
					if (set.size()>=5)
					{
						computeSpectra(set);
						smoothEnvelopes(set);
					}
				} catch (Exception err) { throw err; }

				if (LayerState.stopFlag != 0) break;
			}
		}
		catch (Exception err)
		{
			ErrorLog.log(err);
			// A failure is reported through success and errorMessage rather than thrown to the
			// caller.
			success = false;
			errorMessage = err.getMessage();
		}
	}

	public int getInputCount() {
		return 1;
	}
	public boolean hasInput(int ndx) throws Exception
	{
		try {
			// True only for index 0, and only once process has stored a selection.
			if (ndx==0)
				return (selection!=null);
			return false;
		}
		catch (Exception err) { throw err; }
	}
	public String getInputName(int ndx) throws Exception
	{
		try {
			// Index 0 gets its own name; every other index gets the fallback name.
			if (ndx==0)
				return strings[35];
		} catch (Exception err) { throw err; }
		return strings[34];
	}
	@Override
	public DataSet getOutput(int ndx) throws Exception
	{
		try {
			// Only index 0 has an output; other indices give null.
			if (ndx==0)
				return selection;
		} catch (Exception err) { throw err; }

		return null;
	}

	/**
	 * Text table for labels, preference keys and grouping keys, built once when the class loads.
	 */
	private static final String[] strings;
	static {
		// each entry is decoded by XOR with a repeating five-value key
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[38];
		int n, pos, key;
		char[] chars;
		for (n=0; n<38; n++)
		{
			chars = encoded[n].toCharArray();
			pos = 0;
			// The length guard keeps the do-while from touching position 0 of a zero-length entry,
			// which passes through unchanged.
			if (chars.length > 0) do {
				switch (pos % 5)
				{
					case 0: key = 10; break;
					case 1: key = 85; break;
					case 2: key = 9; break;
					case 3: key = 40; break;
					default: key = 96; break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
				pos++;
			} while (pos < chars.length);
			// Results are interned, so equal entries share one String instance.
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
