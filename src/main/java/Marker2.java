/**
 * Pairs a Drawable with an integer index that defaults to -9999.
 */
public class Marker2  {

	public Drawable drawable= null;
	
	public int index= -9999;
	
}
