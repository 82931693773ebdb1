/**
 * Holds two long values, low and high, set from the constructor's two arguments.
 */
public class LongPair 
{
    public long low = 0;
    public long high = 0;

    public LongPair(long a, long b)
    {
        low = a;
        high = b;
    }
}
