/*
 * Holds an integer index together with a growable list of integer values and a separate count that
 * starts at zero.
 */
import java.util.ArrayList;

public class IndexBucket {
	public int index;
	public ArrayList<Integer> values;
	public int count;

	public IndexBucket(int index) {
		boolean flag = IndexTable.altFlag;
		this.values = new ArrayList<Integer>();
		this.count = 0;
		this.index = index;

		if(AppContext2.altFlag)
			IndexTable.altFlag = !flag;
	}
}
