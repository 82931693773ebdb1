/*
 * Exercises the processing modules through static helpers. These build DataSets of synthetic
 * traces, run a module as a pipeline stage or as a job in its own thread, and measure outputs by
 * peak amplitude. Settings live in Prefs, which points at a temporary file once and is cleared
 * before each test, so values saved by one module instance are what the next instance of that
 * module loads. The tests cover the registry, slider and settings bounds, the trapezoid, each
 * filter's effect on sine or hand-built traces, synthetic and file sources, and writers.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The processing modules as the registry and ProcessingTask use them: each builds its settings
 * panel and processes a data set made here. The modules' string tables are empty, so all their
 * settings share the key "" (a known limit): each test starts from an empty settings store.
 */
public class PluginsTest {

	@BeforeAll
	static void useTestStore() throws Exception {
		// The tests' saved settings go to a temporary file that is deleted when the JVM exits.
		Prefs.file = File.createTempFile("modules", ".properties");
		Prefs.file.deleteOnExit();
	}

	@BeforeEach
	void clearStore() {
		// Clearing both maps before each test keeps a value saved by one test from being loaded by
		// the next.
		Prefs.store.clear();
		Prefs.lists.clear();
	}

	/** records whose traces are the given series, 4 ms apart, with one header column ("", "") */
	static DataSet traces(float[]... series) {
		DataSet set = new DataSet();
		int column = set.getSchema().add("", "", DataType.Double);
		for (float[] values : series) {
			Record r = set.addRecord();
			r.getValues().setDouble(column, 5.0);
			r.getSpectrum().setValues(values, values.length);
			// The 4.0 step matches the 0.004 s sample spacing that sine uses, so frequencies given
			// in hertz line up with the trace step.
			r.getSpectrum().setStep(4.0f);
		}
		return set;
	}

	static float[] sine(double hz, int n) {
		float[] v = new float[n];
		for (int i = 0; i < n; i++)
			v[i] = (float) Math.sin(2 * Math.PI * hz * i * 0.004);
		return v;
	}

	static float[] values(DataSet set, int record) {
		SpectrumData s = set.get(record).getSpectrum();
		float[] v = new float[s.getLength()];
		s.copyTo(v);
		return v;
	}

	static float peak(float[] v, int from, int to) {
		// Starts at 0, so the result is the largest absolute value in [from, to), or 0 for an
		// empty range.
		float m = 0;
		for (int i = from; i < to; i++)
			m = Math.max(m, Math.abs(v[i]));
		return m;
	}

	/** runs the module as a pipeline stage does and checks it succeeded with the set as its output */
	static DataSet run(BasePlugin plugin, DataSet set) throws Exception {
		// The panel is built only when the module reports ready; consume runs either way.
		if (plugin.isReady())
			assertNotNull(plugin.createPanel());
		plugin.consume(set);
		assertTrue(plugin.success, plugin.errorMessage);
		// Output 0 must be the very input object, so every module run here is checked as changing
		// the set in place.
		assertSame(set, plugin.getOutput(0));
		return set;
	}

	/** runs the module's job in its own thread as the program's job runner does, and waits for it to end Done */
	static void runJob(ProcessingTask task) throws Exception {
		ChildContainer jobs = new ChildContainer();
		jobs.addChild(task);
		// Document2 is started as a thread over the container holding the task, and join waits for
		// it to end before the task's status is read.
		Document2 worker = new Document2(jobs);
		worker.start();
		worker.join();
		assertEquals(JobState.Done, task.status, task.comment);
	}

	@Test
	void registryListsEveryModuleInItsMenu() {
		PluginRegistry registry = new PluginRegistry();
		assertEquals(PluginRegistry.MODULES.length, registry.size());
		for (int i = 0; i < registry.size(); i++)
			assertEquals(PluginRegistry.MODULES[i], registry.get(i).getClass().getName());
		// The menu must hold one item per module.
		assertEquals(registry.size(), registry.createMenu("").getItemCount());
	}

	@Test
	void processingTaskRunsSourceAndFilterAsAJob() throws Exception {
		PluginRegistry registry = new PluginRegistry();
		ParameterizedScanTask source = new ParameterizedScanTask();
		source.createPanel();
		// The registry's source is set by hand, so createTask pairs this scan source with the
		// notch filter.
		registry.source = source;
		SettingsPanel2 notch = new SettingsPanel2();
		runJob(registry.createTask(notch));
		// Progress above 99 shows the source ran to its end before the filter's output is checked.
		assertTrue(source.getProgress() > 99.0);
		assertTrue(notch.success);
		assertTrue(notch.getOutput(0).size() > 0);
	}

	@Test
	void sliderKeepsDraggedAndTypedValuesWithinBounds() {
		int[] heard = { 0 };
		// The start value is 2000. Typing -3 gives 12, the lower bound. The slider at half its
		// STEPS gives 1006, the midpoint 12 + (2000 - 12) / 2, so the bounds are 12 and 2000. The
		// listener is counted once for the typed value and once for the drag.
		SliderControl slider = new SliderControl(source -> heard[0]++, null, "", 0, 5000.0, 12.0, 2000.0);
		assertEquals(2000.0, slider.getValue());
		slider.field.setText("-3");
		slider.field.postActionEvent();
		assertEquals(12.0, slider.getValue());
		slider.slider.setValue(SliderControl.STEPS / 2);
		assertEquals(1006.0, slider.getValue(), 1e-9);
		assertEquals(2, heard[0]);
	}

	@Test
	void settingsKeepTypedAndDraggedValuesWithinBounds() throws Exception {
		SettingsPanel2 notch = new SettingsPanel2();
		notch.createPanel();
		// Both values are above their bounds; a new instance reads them back as 121 and 120.0, the
		// clamped values.
		notch.sizeField.setText("500");
		notch.rateSlider.setValue(500.0);
		notch.saveSettings();
		SettingsPanel2 again = new SettingsPanel2();
		again.createPanel();
		assertEquals("121", again.sizeField.getText());
		assertEquals(120.0, again.rateSlider.getValue());
	}

	@Test
	void trapezoidIsZeroAtItsOuterCornersAndOneBetweenTheInner() {
		TrapezoidFunction t = new TrapezoidFunction();
		// Rises from 0 at 5 to 1 at 10, holds 1 up to 35 and falls to 0 at 45; 40 lies halfway
		// down the 35 to 45 edge, giving 0.5.
		t.setPoints(5, 10, 35, 45);
		assertEquals(0f, t.apply(5f));
		assertEquals(1f, t.apply(10f));
		assertEquals(1f, t.apply(35f));
		assertEquals(0f, t.apply(45f));
		assertEquals(0.5f, t.apply(40f), 1e-6);
	}

	@Test
	void defaultBandPassKeepsItsPassbandGain() throws Exception {
		// With default settings a 20 Hz trace should keep a peak near 1 and a 100 Hz trace fall
		// below 0.15, measured on samples 100 to 399 only, away from the trace ends.
		DataSet set = run(new ParameterPanel2(), traces(sine(20, 500), sine(100, 500)));
		assertEquals(1.0, peak(values(set, 0), 100, 400), 0.15);
		assertTrue(peak(values(set, 1), 100, 400) < 0.15);
	}

	@Test
	void notchRemovesItsFrequencyAndKeepsOthers() throws Exception {
		SettingsPanel2 notch = new SettingsPanel2();
		notch.createPanel();
		// run may call createPanel again, and the settings test shows createPanel loads saved
		// values, so the size is saved before run; then a 60 Hz trace must drop below 0.01 while a
		// 20 Hz one keeps a peak near 1.
		notch.sizeField.setText("121");
		notch.saveSettings();
		DataSet set = run(notch, traces(sine(60, 500), sine(20, 500)));
		assertTrue(peak(values(set, 0), 100, 400) < 0.01);
		assertEquals(1.0, peak(values(set, 1), 100, 400), 0.05);
	}

	@Test
	void gammaRaisesMagnitudesKeepingSigns() throws Exception {
		GammaControl gamma = new GammaControl();
		gamma.createPanel();
		gamma.slider.setValue(2.0);
		gamma.saveSettings();
		// With the slider at 2, magnitudes are squared and signs kept: -3 becomes -9, 2 becomes 4
		// and 0 stays 0.
		DataSet set = run(gamma, traces(new float[] { -3f, 2f, 0f }));
		assertArrayEquals(new float[] { -9f, 4f, 0f }, values(set, 0), 1e-4f);
	}

	@Test
	void gainAppliesItsBandGain() throws Exception {
		// With default settings each sample is multiplied by 10.
		DataSet set = run(new GainSettingsPage(), traces(new float[] { 1f, -2f, 3f }));
		assertArrayEquals(new float[] { 10f, -20f, 30f }, values(set, 0), 1e-4f);
	}

	@Test
	void fittingBalancesStrongAndWeakParts() throws Exception {
		float[] v = new float[400];
		for (int i = 0; i < v.length; i++)
			v[i] = (i < 200 ? 10f : 1f) * (i % 2 == 0 ? 1 : -1);
		DataSet set = run(new FittingPanel(), traces(v));
		float[] out = values(set, 0);
		assertTrue(peak(out, 0, 100) / peak(out, 300, 400) < 3f);
	}

	@Test
	void smoothingWeightsByEnergyAndTakesShortTraces() throws Exception {
		float[] v = sine(20, 300);
		DataSet set = run(new SmoothingPanel(), traces(v, new float[] { 1f, 2f, 3f }));
		float[] out = values(set, 0);
		// Every output sample must lie between 20% and 100% of its input magnitude; the 3-sample
		// second trace only has to let the run succeed.
		for (int i = 0; i < v.length; i++)
			assertTrue(Math.abs(out[i]) <= Math.abs(v[i]) + 1e-6 && Math.abs(out[i]) >= 0.2 * Math.abs(v[i]) - 1e-6);
	}

	@Test
	void spectrogramKeepsWhatStandsAboveItsCurve() throws Exception {
		float[] v = new float[200];
		for (int i = 0; i < v.length; i++)
			v[i] = i % 2 == 0 ? 0.1f : 0.2f;
		v[100] = 5f;
		float[] out = values(run(new SpectrogramModule(), traces(v)), 0);
		assertEquals(5f, out[100]);
		assertEquals(0f, out[50]);
		assertEquals(0.2f, out[51]);
	}

	@Test
	void thresholdMarksRecordsWithAConcentratedEvent() throws Exception {
		float[] flat = new float[400];
		java.util.Arrays.fill(flat, 1f);
		float[] spike = flat.clone();
		spike[200] = 1000f;
		// Both traces are 400 ones, and only the first has 1000 at sample 200, so only record 0
		// may get thresholdFlag.
		DataSet set = run(new ThresholdSettingsPanel(), traces(spike, flat));
		assertTrue(set.get(0).thresholdFlag);
		assertFalse(set.get(1).thresholdFlag);
	}

	@Test
	void peakEventWritesTheFirstPeakTime() throws Exception {
		DataSet set = run(new PeakEventPanel(), traces(new float[] { 0f, -1f, 0f, 2f, 1f, 3f, 0f }));
		int column = set.getSchema().indexOf(EventWriter.GROUP, EventKind.Peak.name());
		// The first local maximum is 2 at index 3, and 3 samples at the 4 ms step give 12; the
		// larger 3 at index 5 comes later and is not what is written.
		assertEquals(12.0, set.get(0).getValues().getDouble(column));
	}

	@Test
	void twoLayerSyntheticWritesATracePerRecord() throws Exception {
		// The input traces are empty; the module fills each record with 400 samples, checked here
		// on the second record.
		DataSet set = run(new ParameterPlugin(), traces(new float[0], new float[0]));
		assertEquals(400, set.get(1).getSpectrum().getLength());
		assertTrue(peak(values(set, 1), 0, 400) > 1f);
	}

	@Test
	void refractionSyntheticWritesATracePerRecord() throws Exception {
		DataSet set = run(new WaveformSettingsPanel(), traces(new float[0]));
		// The empty input trace is replaced by 750 samples at the 4 ms step.
		assertEquals(750, set.get(0).getSpectrum().getLength());
		assertEquals(4.0f, set.get(0).getSpectrum().getStep());
	}

	@Test
	void syntheticLineSourceMakesOneGatherPerStep() throws Exception {
		ParameterizedScanTask source = new ParameterizedScanTask();
		source.createPanel();
		// initialize must succeed before step, and each step yields one block read with getBlock.
		assertTrue(source.initialize());
		assertTrue(source.step());
		DataSet block = source.getBlock();
		assertTrue(block.size() > 0);
		assertTrue(block.get(0).getSpectrum().getLength() > 0);
		run(source, new DataSet());
	}

	@Test
	void alignmentFailsOnAnEmptySet() throws Exception {
		AlignmentPlugin plugin = new AlignmentPlugin();
		// With an empty set the module is not ready, align returns false and success ends false.
		assertFalse(plugin.isReady());
		assertFalse(plugin.align(new DataSet()));
		assertFalse(plugin.success);
	}

	@Test
	void optionsWritesTheAttributeColumn() throws Exception {
		DataSet set = run(new OptionsPanel(), traces(new float[] { 1f }));
		assertEquals(0.0, set.get(0).getValues().getDouble(set.getSchema().indexOf("", "")));
	}

	@Test
	void textWriterWritesOneLinePerRecord() throws Exception {
		File out = File.createTempFile("values", ".txt");
		// The writer's output path comes from Registry.variables, set here to a temporary file and
		// removed afterwards; two records must give two lines.
		Registry.variables.put("", out.getPath());
		run(new TextWriterModule(), traces(new float[0], new float[0]));
		assertEquals(2, Files.readAllLines(out.toPath()).size());
		Registry.variables.remove("");
		out.delete();
	}

	@Test
	void trackAlignStopsWithoutARun() throws Exception {
		DataSet set = run(new TrackAlignTool(), traces(new float[] { 1f }));
		assertArrayEquals(new float[] { 1f }, values(set, 0));
	}

	@Test
	void sourcesWithNothingToReadEndAtOnce() throws Exception {
		// Each of these sources is configured without settings, runs to success on an empty set
		// and, after initialize, has nothing more to read.
		for (BasePlugin source : new BasePlugin[] { new ScanTask(), new Graph(), new FileScanTask() }) {
			assertTrue(source.isConfigured());
			run(source, new DataSet());
			source.initialize();
			assertFalse(source.hasMore());
		}
	}

	@Test
	void fileSourcesReadTheirFilesOnceOnEachRun() throws Exception {
		PluginRegistry registry = new PluginRegistry();
		// Registry positions 2 and 6 hold the file source and Graph, cast here so that their
		// counters can be read.
		FileScanTask files = (FileScanTask) registry.get(2);
		Graph graph = (Graph) registry.get(6);
		files.createPanel();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(StartAndImportTest.writeData(File.createTempFile("line", ".sgy"), 3).getPath());
		files.listPanel.setItems(paths, false);
		// the file list is kept under the key that Graph reads its list from too
		files.saveSettings();
		// Each source runs twice as a job; both totals still equal 3, the trace count of the one
		// file, so the second run does not add to the first.
		for (BasePlugin source : new BasePlugin[] { files, graph }) {
			runJob(registry.createTask(source));
			runJob(registry.createTask(source));
		}
		assertEquals(3, files.totalSize);
		assertEquals(3, graph.totalCount);
	}

	@Test
	void spectrumViewShowsTheTraceFrequency() {
		float[] v = sine(30, 300);
		for (int i = 0; i < v.length; i++)
			v[i] *= 1000f;
		SpectrumPanel panel = new SpectrumPanel();
		panel.setSource(traces(v));
		// The sine is scaled by 1000 first; row 150 is searched for its strongest bin, and that
		// bin's index times the frequency step must come within 2 of 30 Hz.
		float[] row = panel.getSpectrumModel().getSpectra()[150];
		int best = 0;
		for (int b = 1; b < row.length; b++)
			if (row[b] > row[best])
				best = b;
		assertEquals(30.0, best * panel.getSpectrumModel().getFrequencyStep(), 2.0);
	}

	@Test
	void fileWriterKeepsItsInputWhenNotProcessing() throws Exception {
		DataSet set = traces(new float[] { 1f });
		// With default settings ParameterPanel leaves the trace as it was.
		run(new ParameterPanel(), set);
		assertArrayEquals(new float[] { 1f }, values(set, 0));
	}
}
