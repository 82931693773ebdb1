import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The delay-time model of the project's stations (MainMenu's delay-time model item): the primary
 * (red) and secondary (blue) station tables on a map, at the chosen x and y columns, each station
 * coloured by the chosen model column (such as the times the layered model computes into them).
 */
public class DelayTimeModelWidget extends JPanel implements SelectionListener {
	protected ColumnSelector xSelector = new ColumnSelector();
	protected ColumnSelector ySelector = new ColumnSelector();
	protected ColumnSelector valueSelector = new ColumnSelector();
	protected PlotPanel map = new PlotPanel(true);

	/**
	 * The panel registers with all three selectors and with the project context, so any choice or
	 * project change redraws the map.
	 */
	public DelayTimeModelWidget() {
		super(new BorderLayout());
		JPanel selectors = new JPanel(new GridLayout(1, 3, 5, 0));
		for (ColumnSelector selector : new ColumnSelector[] { xSelector, ySelector, valueSelector }) {
			selectors.add(selector);
			selector.getNotifier().addListener(this);
		}
		xSelector.setCaption("x");
		ySelector.setCaption("y");
		add(selectors, BorderLayout.NORTH);
		add(map, BorderLayout.CENTER);
		AppContext2.getInstance().addListener(this);
		// Called once here so the selectors and map are filled before the first event arrives.
		onChange(null, null);
	}

	/** a column was chosen, or the project changed: list the columns again and redraw */
	public void onChange(Object source, Object data) {
		try {
			AppContext2 context = AppContext2.getInstance();
			for (ColumnSelector selector : new ColumnSelector[] { xSelector, ySelector, valueSelector })
				selector.setItems(context.getPrimaryTable().getColumnNames());
			MapSession session = map.getSession();
			// Cleared first so the map holds only this redraw's two station layers.
			session.clear();
			session.addLayer(stations(context.getPrimaryTable(), Color.RED), 1);
			session.addLayer(stations(context.getSecondaryTable(), Color.BLUE), 2);
			session.setKind(LayerKind.Basemap);
			session.refresh();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected OverlayLayer2 stations(DataTable table, Color color) {
		OverlayLayer2 layer = new OverlayLayer2();
		layer.setSource(table);
		layer.setFirstColumn(xSelector.getSelectedName());
		layer.setSecondColumn(ySelector.getSelectedName());
		layer.setThirdColumn(valueSelector.getSelectedName());
		layer.color = color;
		layer.symbolSize = 5;
		return layer;
	}
}
