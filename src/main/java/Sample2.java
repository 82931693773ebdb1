/*
 * Maps a continuous double range onto a scrollbar that always works on a fixed 0..10000 scale.
 * setRange converts a visible data window into a scrollbar value and extent. User drags go the
 * other way in adjustmentValueChanged, which reports the new window to a PointListener held only
 * weakly. The updating flag keeps programmatic changes from being reported back. It starts true
 * and stays true after reset, so adjustments are ignored until a setRange call completes.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class Sample2 extends JScrollBar implements AdjustmentListener
{
	public Sample2(int orientation, PointListener listener) 
	{
		super(orientation);
		try
		{
			// A weak reference does not keep the listener alive. Once the listener is collected,
			// notifications stop.
			if (listener != null)
				this.listenerRef = new WeakReference<PointListener>(listener);
			
			this.addAdjustmentListener(this);
			
			setEnabled(false);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) 
    {
		try
		{
	    	if (this.updating)
	    		return;
	    	
	    	double visible = this.getVisibleAmount();
	    	if (visible > 99998)
	    	{
	    		reset();
	    		return;
	    	}
	    	
	    	// This reverses setRange. For range 0..100 and an extent of 2000 at value 2000,
	    	// dvisible=20, dvmin=80/8000*2000=20 and dvmax=40.
	    	double range = this.rangeMax - this.rangeMin;
	    	double rangeVisible = this.visibleEnd - this.visibleStart;
	    	double rangeNotVisible = range - rangeVisible;
	    	
	    	double dvisible = visible * range / 10000d;
	    	
	    	double dvmin = (rangeNotVisible / (10000d - visible)) * this.getValue() + this.rangeMin;
	    	double dvmax = dvmin + dvisible;
	    	
	    	if (this.listenerRef != null)
	    	{
	    		PointListener pl = this.listenerRef.get();
	    		try
				{
		    		if (pl != null)
		    			pl.onPoint(this, this.getOrientation(), dvmin, dvmax);
				}
				catch(Exception oException)
				{
					throw oException;
				}
	    	}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
    }
    
    public void reset() 
    {
		try
		{
	    	this.updating = true;
			
			this.setValues(0, 10000, 0, 10000);  
			this.setEnabled(false);    		
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
    }
    
	
	/**
	 * For (0,100,20,40), dvisible=2000, factor=8000/80=100 and dvmin=2000, giving
	 * setValues(2000,2000,0,10000).
	 */
	public void setRange(double scrollMin, double scrollMax, double visibleStart, double visibleEnd) 
	{
    	try
    	{
	    	this.updating = true;
	
	    	// Clamps the window inside the scroll range before it is stored.
	    	visibleStart = Math.max(visibleStart,scrollMin);
	    	visibleEnd = Math.min(visibleEnd,scrollMax);
	    	
	    	this.rangeMin = scrollMin;
	    	this.rangeMax = scrollMax;
	    	this.visibleStart = visibleStart;
			this.visibleEnd = visibleEnd;
	    	
	    	// A window covering the whole range disables the bar. It also avoids a zero
	    	// denominator in factor.
	    	if ((visibleEnd - visibleStart) >= (scrollMax - scrollMin))
	    	{
	    		reset();
	    		return;
	    	}
	    	
	    	// Map the visible window onto the fixed 0..10000 scrollbar scale
	    	double dvisible = 10000d * (visibleEnd - visibleStart) / (scrollMax - scrollMin);
	    	double factor = (10000d - dvisible) / ((scrollMax - scrollMin) - (visibleEnd - visibleStart));
	    	double displacement = 0 - factor * scrollMin;
	    	double dvmin = factor * visibleStart + displacement;
	    	
	    	try
			{
		    	this.setValues((int)dvmin, (int)dvisible, 0, 10000);
		    	
		    	if (!this.isEnabled())
		    		this.setEnabled(true);
			}
			catch(Exception oException)
			{
				throw oException;
			}
	    	
	    	this.updating = false;
    	}
    	catch(Exception ex)
    	{
    		ErrorLog.log(ex);
    		// A failed update leaves the bar disabled, with updating still true.
    		this.setEnabled(false);
    	}
	}
	
    protected WeakReference<PointListener> listenerRef = null;
    protected double rangeMin = 0d;
    protected double rangeMax = 110d;
    protected double visibleStart = 0d;
	protected double visibleEnd = 110d;
	
	protected int orientation;
	
	public boolean updating = true;
	
}
