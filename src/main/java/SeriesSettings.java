//
//	INFORMATION
//		This class holds the settings of a series
//
public class SeriesSettings
{
	//	Variables
	//
	public int multiplier;
	public int mode;
	public long timestamps[];
	public double minimum;
	public double maximum;
	final Dataset owner;

	//	Constructor
	//
	protected SeriesSettings( final Dataset owner )
	{
		this.owner = owner;
		multiplier = 1;
		mode = 0;
	}
}
