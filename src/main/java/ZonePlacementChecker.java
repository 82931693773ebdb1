//
//	INFORMATION:
//		
//		This class performs the checking of a zone relative to the location of the object
//
public class ZonePlacementChecker
{
	//	Variables
	//
	protected Results result = new Results();
	/**
	 * The constructor accepts only an active config whose myId is 0.
	 */
	protected SummaryText config;
	/**
	 * insideZone and outsideZone are set only while the context is running, from posPt3 being
	 * Inside or Outside.
	 */
	protected boolean insideZone;
	protected boolean outsideZone;

	//	Constructor
	//
	public ZonePlacementChecker( SummaryText config ) throws Exception
	{
		try
		{
			AppContext2 context = AppContext2.getInstance();

			//	Check the config
			//
			this.config = config;
			if (!this.config.active)
			{
				// An inactive config fails with messages[1], a non-zero myId with messages[0].
				throw new Exception( messages[1] );
			}
			
			//	Check the index
			//
			if (this.config.myId!=0)
			{
				throw new Exception( messages[0] );
			}
			
			insideZone = context.isRunning()&&this.config.posPt3==Flag.Inside;
			outsideZone = context.isRunning()&&this.config.posPt3==Flag.Outside;
			// Registration happens only when txt matches KEY_POINT3, ignoring case.
			if (this.config.txt.equalsIgnoreCase(this.config.KEY_POINT3))
			{
				Config2.register( DefaultStyle.get(0), this.config.showY, this.config.posPt3 );
			}
			return;
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			// Logged and rethrown, so construction fails.
			throw e;
		}
	}

	/**
	 * Built when the class loads, before any constructor can read them.
	 */
	private static final String messages[] = {
	decode(""),
	decode("")};

	//	decode
	//
	private static String decode( String text )
	{
		// Each character is XORed with a key chosen by its position modulo 5.
		char chars[] = text.toCharArray();
		for (int i=0;i<chars.length;i++)
		{
			int key;
			switch (i%5)
			{
				case 0: key = 63; break;
				case 1: key = 91; break;
				case 2: key = 51; break;
				case 3: key = 67; break;
				default: key = 7; break;
			}
			chars[i] = (char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
}
