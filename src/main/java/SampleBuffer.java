/**
 * Holds a float sample array and an active flag, tied to its owning SeriesOwner.
 */
public class SampleBuffer
{
	public float[] samples;
	public boolean active;
	final SeriesOwner parent;
	
	protected SampleBuffer(SeriesOwner parent)
	{
		this.parent = parent;
	}
}
