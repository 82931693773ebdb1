import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * The synthetic 2D project window: the settings of the synthetic shot-gather generator
 * (ParameterizedScanTask), a button that generates the gathers with a progress bar, and a
 * table of the generated records' headers.
 */
public class SyntheticWindow extends JFrame implements ActionListener {
	protected ParameterizedScanTask generator = new ParameterizedScanTask();
	protected JButton runButton = new JButton("Generate");
	protected JProgressBar progressBar = new JProgressBar(0, 100);
	protected JLabel countLabel = new JLabel(" ");
	protected JTable table = new JTable();

	public SyntheticWindow() {
		super(ImportChoice.Synthetic2D.getName());
		try {
			setDefaultCloseOperation(EXIT_ON_CLOSE);
			JPanel controls = new JPanel(new BorderLayout());
			controls.add(generator.createPanel(), BorderLayout.CENTER);
			JPanel run = new JPanel(new BorderLayout());
			run.add(runButton, BorderLayout.WEST);
			run.add(progressBar, BorderLayout.CENTER);
			run.add(countLabel, BorderLayout.SOUTH);
			controls.add(run, BorderLayout.SOUTH);
			getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, controls, new JScrollPane(table)));
			runButton.addActionListener(this);
			setSize(1000, 700);
			setLocationRelativeTo(null);
			setVisible(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** runs the generator to its end and shows the records it made */
	public void generate() {
		if (!generator.initialize()) return;
		while (generator.step()) {
			progressBar.setValue((int) generator.getProgress());
			progressBar.paintImmediately(0, 0, progressBar.getWidth(), progressBar.getHeight());
		}
		progressBar.setValue(100);
		DataSet records = generator.getBlock();
		MemTable headers = new MemTable();
		RowSet schema = records.getSchema();
		for (int c = 0; c < schema.size(); c++) headers.addColumn(schema.get(c).name, schema.get(c).type);
		for (int i = 0; i < records.size(); i++) {
			int row = headers.addRow();
			for (int c = 0; c < schema.size(); c++) headers.set(row, c, records.get(i).getValues().get(schema.get(c).index));
		}
		countLabel.setText(Integer.toString(records.size()));
		table.setModel(new SeriesTableModel(headers));
	}

	public void actionPerformed(ActionEvent e) {
		try {
			generate();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
