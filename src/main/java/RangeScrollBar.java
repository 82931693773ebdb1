/*
 * Maps a double-valued range and a visible window onto a scroll bar whose integer model always
 * spans 0 to 10000. setRange stores the range and window and chooses a mapping. Horizontal bars
 * and Inverted layers map forward, with the minimum at 0. Other vertical bars map top-down, so the
 * window maximum sits at 0. When the user moves the bar, adjustmentValueChanged converts the value
 * back to a window start and end and passes them to the ValueHandler. The updating flag silences
 * that callback while values are set from code.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class RangeScrollBar extends JScrollBar implements AdjustmentListener {

	protected int	orientation;
	public boolean	updating= true;
	protected double rangeMin= 0.0, rangeMax= 110.0, windowMin= 0.0, windowMax= 110.0;
	protected double scale= 1.0, offset= 1.0;
	public LayerKind kind= LayerKind.Normal;
	protected WeakReference<ValueHandler>	handler;

	public RangeScrollBar(int type, ValueHandler owner) {
		super(type);

		try {

			// The handler is held weakly, so the bar does not keep its owner alive; once the owner
			// is collected, callbacks are dropped.
			if (owner != null)
			handler= new WeakReference(owner);

			addAdjustmentListener(this);
			// The bar stays disabled until a range narrower than its window is applied.
			setEnabled(false);

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent ie) {

		try {

			// Adjustments caused by setValues during setRange or reset land here while updating is
			// true and are ignored.
			if (updating)
				return;

			
			// An extent above 9998 means the window covers nearly the whole range, so the bar
			// returns to its full, disabled state.
			if (getVisibleAmount() > 9998) {
				reset();
				return;
			}

			if (this.getOrientation() == JScrollBar.HORIZONTAL || kind == LayerKind.Inverted) {
			
				// This inverts applyForward: for range 0..100 and window 20..30, a value of 2000
				// gives pos 20 and max 30.
				double pos= ((double) getValue() - offset) / scale;
				double max= pos + (windowMax - windowMin);
		
				if (handler != null) {
					ValueHandler intf= handler.get();
					if (intf != null)
						intf.handle(this, getOrientation(), pos, max);
				}
				// Unless ScrollFlags.altMode is set, the top-down conversion below is skipped for
				// forward-mapped bars.
				if (!ScrollFlags.altMode)
					return;

			}
			{
				// This inverts applyNormal: for range 0..100 and window 20..30, a value of 7000
				// gives min 30 and pos 20.
				double min= ((double) getValue() - offset) / scale;
				double pos= min - (windowMax - windowMin);
				if (handler != null) {
					ValueHandler intf= handler.get();
					if (intf != null)
						intf.handle(this, getOrientation(), pos, min);
				}
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	public void reset() {
		try {
			updating= true;
			// The value is 0 and the extent fills the whole 0..10000 model, so no scrolling is
			// possible.
			this.setValues(0, 10000, 0, 10000);
			this.setEnabled(false);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void setRange(double min, double max, double start, double end) {
		boolean altMode= ScrollFlags.altMode;

		try {

			updating= true;

			// The range is widened to contain the window, so the window never lies outside it.
			double rangeA= Math.min(start, min);
			double rangeB= Math.max(end, max);

			this.rangeMin= rangeA;
			this.rangeMax= rangeB;
			this.windowMin= start;
			this.windowMax= end;

			// A window that spans at least 99.9% of the range leaves nothing to scroll, so the bar
			// is reset.
			if (Math.abs(end - start) >= 0.999 * Math.abs(rangeB - rangeA)) {
				reset();
				return;
			}

			// horizontal bars map forward, inverted layers too; vertical bars otherwise run top-down
			if (JScrollBar.HORIZONTAL == this.getOrientation()) {
				applyForward();
				// In altMode the later mappings also run, and the last one applied sets the bar.
				if (!altMode) {
					updating= false;
					return;
				}
			}

			if (kind == LayerKind.Inverted) {
				applyInverted();
				if (!altMode) {
					updating= false;
					return;
				}
			}
			applyNormal();
			updating= false;

		} catch (Exception e) {
			ErrorLog.log(e);
			this.setEnabled(false);
		}
	}

	protected void applyInverted() {

		try {

			updating= true;

			double scaledWindow= 10000.0;
			scaledWindow*= (windowMax - windowMin);
			scaledWindow/= (rangeMax - rangeMin);

			if (scaledWindow > 9999.5) {
				reset();
				return;
			}

			// The 10000 - extent positions are spread over the range left after the window, so
			// windowMin maps to the value.
			scale= (10000.0 - scaledWindow) / ((rangeMax - rangeMin) - (windowMax - windowMin));
			offset= 0 - scale * rangeMin;

			double value= (scale * windowMin) + offset;
			
			try {
				this.setValues(	(int) value, 
								(int) scaledWindow, 
								0, 
								10000);

				if (!this.isEnabled())
					setEnabled(true);

			} catch ( Exception e ) { throw e; }

			updating= false;

		} catch (Exception e) {
			ErrorLog.log(e);
			this.setEnabled(false);
		}

	}

	/**
	 * For range 0..100 and window 20..30, the extent is 1000, scale is -100, offset is 10000 and
	 * the value is 7000, so a larger maximum moves the thumb toward 0.
	 */
	protected void applyNormal() {

		try {

			updating= true;

			double newExtent= 10000.0;
			newExtent*= Math.abs(windowMax - windowMin);
			newExtent/= Math.abs(rangeMax - rangeMin);

			if (newExtent > 9999.5) {
				reset();
				return;
			}

			// swap min and max for vertical scroll bars

			scale= -(10000.0 - newExtent) / ((rangeMax - rangeMin) - (windowMax - windowMin));

			offset= 0 - scale * rangeMax;
			double newValue= (scale * windowMax) + offset;

			try {
				this.setValues(	(int) newValue,
								(int) newExtent, 
								0, 
								10000);

				if (!this.isEnabled())
					setEnabled(true);

			} catch ( Exception e ) { throw e; }

			updating= false;

		} catch (Exception e) {
			ErrorLog.log(e);
			this.setEnabled(false);
		}

	}

	protected void applyForward() {

		try {

			updating= true;

			double newExtent= 10000.0;
			newExtent*= (windowMax - windowMin);
			newExtent/= (rangeMax - rangeMin);

			if (newExtent > 9999.5) {
				reset();
				return;
			}

			// For range 0..100 and window 20..30, the extent is 1000, scale is 9000 / 90 = 100,
			// offset is 0 and the value is 2000.
			scale= (10000.0 - newExtent) / ((rangeMax - rangeMin) - (windowMax - windowMin));

			offset= 0 - scale * rangeMin;
			double newValue= (scale * windowMin) + offset;

			try {
				this.setValues(	(int) newValue, 
								(int) newExtent, 
								0, 
								10000);

				if (!this.isEnabled())
					setEnabled(true);

			} catch ( Exception e ) { throw e; }

			updating= false;

		} catch (Exception e) {
			ErrorLog.log(e);
			this.setEnabled(false);
		}

	}

}
