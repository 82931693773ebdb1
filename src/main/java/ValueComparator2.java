import java.util.Comparator;

/**
 * Orders RecordHeader objects by number, ascending. If reading a number throws, the error is
 * logged and the pair is reported as equal.
 */
public class ValueComparator2 implements Comparator<RecordHeader>
{
    @Override
    public int compare(RecordHeader p1, RecordHeader p2)
    {
    	try
    	{
	        if (p1.number == p2.number) return 0;
	        if (p1.number >= p2.number) return 1;
	        return -1;    		
    	}
    	catch (Exception ex) {ErrorLog.log(ex);}
    	return 0;
    }
}
