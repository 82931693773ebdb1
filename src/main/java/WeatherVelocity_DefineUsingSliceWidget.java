import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Defines the weathering velocity from a slice of the project's model grid (MainMenu's item of that
 * name): the chosen depth level is drawn on a map and its mean velocity offered in the field; Apply
 * makes the field's value the project's weathering velocity (named value "weatheringVelocity").
 */
public class WeatherVelocity_DefineUsingSliceWidget extends JPanel implements SelectionListener, ItemListener, ActionListener {
	protected JComboBox<String> levelCombo = new JComboBox<String>();
	protected JTextField velocityField = new JTextField(8);
	protected JButton applyButton = new JButton("Apply");
	protected PlotPanel map = new PlotPanel(true);

	public WeatherVelocity_DefineUsingSliceWidget() {
		super(new BorderLayout());
		JPanel controls = new JPanel();
		controls.add(levelCombo);
		controls.add(new JLabel("v"));
		controls.add(velocityField);
		controls.add(applyButton);
		add(controls, BorderLayout.NORTH);
		add(map, BorderLayout.CENTER);
		levelCombo.addItemListener(this);
		applyButton.addActionListener(this);
		AppContext2.getInstance().addListener(this);
		AppContext2.getInstance().listenWhileShown(this, this);
		onChange(null, null);
	}

	/** the project changed: list the grid's levels (their depths) again */
	public void onChange(Object source, Object data) {
		GridData grid = AppContext2.getInstance().getGrid();
		levelCombo.removeAllItems();
		for (int k = 0; grid != null && k < grid.getLevelCount(); k++)
			levelCombo.addItem(CsvParser.format(grid.getStartDepth() + k * grid.getStep(), 2));
		showSlice();
	}

	/** draws the chosen level and puts its mean velocity into the field */
	public void showSlice() {
		try {
			GridData grid = AppContext2.getInstance().getGrid();
			MapSession session = map.getSession();
			session.clear();
			int level = levelCombo.getSelectedIndex();
			if (grid != null && level >= 0) {
				double sum = 0.0;
				for (float[][] row : grid.getProfiles())
					for (float[] column : row)
						sum += column[level];
				velocityField.setText(CsvParser.format(sum / (grid.getNx() * grid.getNy()), 2));
				session.addLayer(grid.getLevelLayer(level), 0);
			}
			session.setKind(LayerKind.Basemap);
			session.refresh();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) showSlice();
	}

	public void actionPerformed(ActionEvent e) {
		AppContext2.getInstance().setValue("weatheringVelocity", FieldParser.parseDouble(velocityField, 0.0, 0.0, 100000.0));
	}
}
