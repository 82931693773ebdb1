public class IndexedValueBuffer {

	/*
	 * Utility class for buffering a series of couplets with an integer index.
	 */
	
	public void reset() {
		
		count= 0;
		indices= new int[ capacity ];
		values= new float[ capacity ];
	}	
	
	public void add( int index, float x ) {

		try {
			
			if ( count >= capacity ) return;
			
			indices[count]= index;
			values[count]= x;
			count+= 1;
			
		} catch ( Exception e ) {
		    ErrorLog.log( e );
		}
	}
	
	public int initialCapacity= 0;
	
	public int capacity= 0;
	public int indices[] = null;
	public float values[] = null;
	public int count= 0;
	
	public IndexedValueBuffer( int capacity ) {
		
		this.initialCapacity= this.capacity= capacity;
		
	}
	
	// on a match the value is left in lastValue
	public boolean find( int index ) {
		
		for( int i= 0; i < count; i++ ) {
			
			if ( index == indices[i] ) {
				
				lastValue= values[i]; 
				return true;
			}
			
			if ( BufferFlags.altMode )
				break; 
			
		}
		return false;
	}
	
	public float lastValue;

	
}
