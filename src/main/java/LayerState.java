/**
 * Holds per-layer display parameters and an envelope for the owning AlignmentTool; construction
 * toggles AppContext2.flipped whenever stopFlag is nonzero.
 */
public class LayerState { 

	public boolean active= false;
	
	public float step, start, peak, scale= 1.0f, weight= 1.0f, gain= 1.0f;
	public float[] envelope; 
	
	public StateInfo interpolator= new StateInfo();

	final AlignmentTool owner;
	
	protected LayerState( AlignmentTool owner ) {
		int flipCode= LayerState.stopFlag;
		
		this.owner= owner;
		
		if ( flipCode != 0 )
			AppContext2.flipped= !AppContext2.flipped;
	}
	
	
	public static int stopFlag;
}
