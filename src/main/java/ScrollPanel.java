/*
 * Places a ScrollModel built from the data source beside a vertical scroll bar and keeps the two
 * in step in both directions. Model changes push offset, extent and total into the bar, and user
 * moves of the bar write the new value back into model.offset and repaint. The updating flag stops
 * the bar's own events, fired while it is being set from the model, from writing back.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class ScrollPanel extends BoxPanel implements ScrollListener, AdjustmentListener
{
	protected ScrollModel model;
	protected JScrollBar scrollBar;

	// Suppresses adjustment events while the scroll bar is synced from the model
	protected boolean updating = true;

	public ScrollPanel(DataSource source)
	{
		super(Orientation.Horizontal, 0, null);
		try
		{
			model = new ScrollModel(source);
			scrollBar = new JScrollBar(JScrollBar.VERTICAL);
			this.addComponent(model, 10);
			this.addComponent(scrollBar, 0);

			model.addScrollListener(this);
			scrollBar.addAdjustmentListener(this);
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}

	@Override
	public void onModelChanged(ScrollModel source)
	{
		try
		{
			updating = true;
			// When everything fits, as with total 20 and extent 25, the bar is disabled and its
			// values are left unchanged.
			if (model.total - model.extent <= 0)
			{
				scrollBar.setEnabled(false);
				return;
			}
			if (!scrollBar.isEnabled()) scrollBar.setEnabled(true);
			// With range 0 to total and visible amount extent, the bar's value can reach at most
			// total minus extent.
			scrollBar.setValues(model.offset, model.extent, 0,
				model.total);
			// Cleared only after setValues, so the events that setValues fires are ignored.
			updating = false;
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		try
		{
			if (updating) return;
			model.offset = scrollBar.getValue();
			model.repaint();
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}
}
