/*
 * Orders JobRecords by creation time and treats a pair with a null record as equal.
 */
import java.util.Comparator;

public class NameComparator implements Comparator<JobRecord> {

	@Override public int compare( JobRecord a, JobRecord b ) {
	
			if ( a == null || b == null )
				return 0;
			
			return a.getCreateTime().compareTo( b.getCreateTime() );
	
	}
	
}
