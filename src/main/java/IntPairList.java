/**
 * Stores up to 120 inclusive integer ranges in parallel start and end arrays, tied to the Grid2
 * given at construction; clear only resets the count, and addIfAbsent tests for overlap before
 * appending.
 */
public class IntPairList {
			
	protected int[] starts;
	protected int[] ends;
	protected int count;
	final Grid2 grid;
	
	
	protected IntPairList(Grid2 _grid) {
		grid =_grid;
        starts = new int[120];
        ends = new int[120];
		count = 0;		
	}
	
	public void clear() {
        count = 0;
	}
	
	public void add(int start, int end) {

			// Ranges beyond the 120th are silently dropped.
			if (count>=starts.length) return; // overflow
	        starts[count] = start;
	        ends[count] = end;
	        count++;
	    
	}
	
	
	// returns true if the range overlaps a stored one, otherwise stores it
	public boolean addIfAbsent(int start, int end) {
		boolean fast = Options.fastMode;
		
		try {		
		
	        for (int index = 0; index < count;  index++) {
	           // The test is inclusive, so stored 3..5 and new 5..9 overlap (5 <= 5 and 9 >= 3).
	           if (((start <= ends[index]) && (end >= starts[index])))  return true; 
	           // In fast mode only the first stored range is compared.
	           if (fast) break;
	        }
	        
	        add(start, end);
	       
	        return false;
	        
		} catch (Exception e) {
			ErrorLog.log(e);
			// On an exception the range counts as overlapping and is not stored.
			return true;
		}
    }

}
