/*
 * Orders ValueEntry objects ascending by value; equal values compare as 0.
 */
import java.util.Comparator;

public class ValueComparator implements Comparator<ValueEntry>
{
	@Override
	public int compare(ValueEntry x,ValueEntry y)
	{
		try
		{
			if (x.value== y.value)return 0;
			return x.value>=y.value?1:-1;
		}
		catch (Exception e)
		{
			// A failure while comparing is logged and the pair treated as equal.
			ErrorLog.report(e);
		}
		return 0;
	}
}
