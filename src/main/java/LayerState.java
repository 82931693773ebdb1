public class LayerState { 

	public boolean active= false;
	
	public float minX, minY, maxX, maxY, scaleX= 1.0f, scaleY= 1.0f;
	public float[] values; 
	
	public StateInfo state= new StateInfo();

	final AlignmentTool owner;
	
	protected LayerState( AlignmentTool owner ) {
		int flipCode= LayerState.flipCode;
		
		this.owner= owner;
		
		if ( flipCode != 0 )
			AppContext2.flipped= !AppContext2.flipped;
	}
	
	
	public static int flipCode;
}
