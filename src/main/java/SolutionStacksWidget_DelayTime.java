import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.JPanel;

/**
 * The stacks of the project's data (MainMenu's delay-time solution stacks item): for every bin of the
 * data source, the mean of its records' samples after the data source's processing chain, drawn as a
 * section with the bins across and time (ms) down.
 */
public class SolutionStacksWidget_DelayTime extends JPanel implements SelectionListener {
	protected PlotPanel plot = new PlotPanel(true);

	public SolutionStacksWidget_DelayTime() {
		super(new BorderLayout());
		add(plot, BorderLayout.CENTER);
		AppContext2.getInstance().addListener(this);
		AppContext2.getInstance().listenWhileShown(this, this);
		refresh();
	}

	/** stacks the bins again */
	public void refresh() {
		try {
			AppContext2 context = AppContext2.getInstance();
			DataSource source = context.getDataSource();
			MapSession session = plot.getSession();
			session.clear();
			if (source.binColumn >= 0) {
				TreeSet<Integer> bins = new TreeSet<Integer>();
				for (int r = 0; r < source.getTable().getRowCount(); r++)
					bins.add(source.getTable().getInt(r, source.binColumn));
				int samples = context.getSampleCount();
				ValueGrid grid = new ValueGrid(bins.size(), samples);
				DataSet set = new DataSet();
				float[] trace = new float[samples];
				int i = 0;
				for (int bin : bins) {
					context.readBin(set, bin, 0, true);
					context.process(set, true, true);
					double[] stack = new double[samples];
					int count = set.getSamples().size();
					for (SpectrumData s : set.getSamples()) {
						Arrays.fill(trace, 0.0f);
						s.copyTo(trace);
						for (int j = 0; j < samples; j++)
							stack[j] += trace[j];
					}
					for (int j = 0; j < samples && count > 0; j++)
						grid.set(i, j, (float) (stack[j] / count));
					i++;
				}
				grid.setAxis(0.0, source.getFile().getSampleInterval() / 1000.0);
				session.addLayer(grid, 0);
			}
			session.setKind(LayerKind.Inverted);
			session.refresh();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void onChange(Object source, Object data) {
		refresh();
	}
}
