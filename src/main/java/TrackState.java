	/**
	 * Holds one track's start point, distance, attempt and retry counts, and active/finished flags
	 * for its owning TrackOwner; a new instance starts inactive and unfinished.
	 */
	public class TrackState
	{
		final TrackOwner owner;
		
	    protected TrackState(TrackOwner pr)
	    {
	        owner = pr;
	        
	        active = false;
	        finished = false;
	    }

	    public double startX;
	    public double startY;

	    public boolean active;
	    
	    public double distance;
	    public boolean finished;

	    public int attempts;
	    public int retries;
	}
