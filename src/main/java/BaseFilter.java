//
//	INFORMATION:
//		This class can be derived from to build a basic filter class
//
public abstract class BaseFilter
{
	//	Attributes
	//
	static public boolean verbose = false;

	//	Variables
	//
	protected boolean enabled = true;				//	whether the filter is enabled

	//	Whether the filter is enabled
	//
	public boolean isEnabled()
	{
		return enabled;
	}

	//	Disable the filter
	//
	public void disable()
	{
		this.enabled = false;
	}

	//	apply
	//
	abstract public float apply( float x );
}
