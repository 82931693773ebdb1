/*
 * Keeps one DataPoint per transect position in memory, backed by a binary file that holds a point
 * count followed by each point's own written data. The constructor builds the points from the
 * transect coordinates, then reads the file when its stored count matches, or writes a new file
 * when none exists. configure resamples every point and records the first and last non-empty
 * indices, which interpolate relies on, so configure has to run before interpolate. paint draws
 * each point's values as small squares, using the point's list index as the x position.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

//
//	INFORMATION
//		This class holds profiles in memory
//
public class ProfileSet implements Drawable
{
	protected String filePath;
	protected ArrayList<DataPoint> profiles  = new ArrayList<DataPoint>();
	/**
	 * Shared output buffer for interpolate, so each interpolated result is overwritten by the next
	 * call that needs to blend two profiles.
	 */
	protected float interpolated[] = new float[10];
	/**
	 * Set by configure to the lowest and highest index of a profile with samples; if no profile
	 * has samples they stay at 1000000 and 0.
	 */
	protected int firstIndex;
	protected int lastIndex;
	/**
	 * configure raises this to at least 10, and spacing to at least 2.
	 */
	protected int sampleCount = 10;
	protected float spacing  = 4;
	protected float offset = 0;
	protected boolean valid = true;

	/**
	 * Access mode passed to RandomAccessFile for both reading and writing, built once when the
	 * class loads.
	 */
	private static final String fileMode;
	static {
	fileMode = decode("");
	}
	/**
	 * Each character is XORed with a key chosen by its position modulo 5, so position 7 uses
	 * keyAt(2); the result is interned.
	 */
	private static String decode(String text) { char chars[] = text.toCharArray(); for (int i=0;i<chars.length;i++) { chars[i]=(char)(chars[i] ^ keyAt(i%5)); } return new String(chars).intern(); }
	private static int keyAt(int index) {switch(index) { case 0: return 4;case 1: return 117;case 2: return 16;case 3: return 124;default: return 13; } }

	public int size() { return profiles.size(); }

	//	ProfileSet
	//
	public ProfileSet( String filePath, int count, TransectProfile transect ) { boolean halted = RunFlags.halted;  try {  this.filePath = filePath;  for (int i=0;i<count;i++) { DataPoint p = new DataPoint();  p.x = transect.getX(i);  p.y = transect.getY(i);  this.profiles.add( p ); if (halted)break; }  if (FileUtil.exists(this.filePath)) { RandomAccessFile access = new RandomAccessFile( this.filePath, fileMode );  int fileCount = access.readInt(); if (fileCount!=count) { access.close();  return; }  for (int i=0;i<fileCount;i++) { this.profiles.get( i ).read( access ); if (halted)break; } return; }  this.saveToFile(); } catch (Exception e) { ErrorLog.report(e);

 } }
	//	getProfile
	//
	public DataPoint getProfile( int index )
	{
		// An out-of-range index is reported and yields null instead of an exception.
		try
		{
			return profiles.get( index );
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
		return null;
	}

	//	countNonEmpty
	//
	public int countNonEmpty() { boolean halted = RunFlags.halted;  try { int nonEmpty = 0;Iterator it=profiles.iterator();while (it.hasNext()) { DataPoint p=(DataPoint)it.next();try { if (p.size()>0) { nonEmpty++;} } catch (Exception e) { throw e; } if (halted)break; }return nonEmpty; } catch (Exception e) { ErrorLog.report(e); } return 0;}
	//	configure
	//
	public void configure( float offset, float spacing, int count ) { boolean halted = RunFlags.halted;  try { this.sampleCount = Math.max( count, 10 );  this.interpolated = new float[this.sampleCount];  this.spacing = Math.max( spacing, 2 );  this.offset = offset;  this.firstIndex = 1000000;  this.lastIndex = 0;  for (int i=0;i<profiles.size();i++) { DataPoint p = profiles.get( i );try { p.resample( this.offset, this.spacing, this.sampleCount );  if (p.size()>0) { firstIndex = Math.min( firstIndex, i );  lastIndex = Math.max( lastIndex, i ); } } catch (Exception e) { throw e; } if (halted)break; } } catch (Exception e) { ErrorLog.report(e); } }
	//	interpolate
	//
	public float[] interpolate( int index ) throws Exception {
	// Read once on entry, so a later change to RunFlags.halted does not affect this call.
	boolean halted = RunFlags.halted;
	try
	{
		//	Nothing to be done
		//
		if (index<=firstIndex)return profiles.get( firstIndex ).getSamples();
		// With the check above, any index at or outside firstIndex..lastIndex returns that edge
		// profile's own samples, so the scans below always start strictly between two non-empty
		// profiles.
		if (index>=lastIndex)return profiles.get( lastIndex ).getSamples();
		
		//	If we have a non-empty profile here, simply use it
		//
		DataPoint center = profiles.get( index );
		// A profile with samples is returned directly rather than copied into the shared buffer.
		if (center.size()>0)return center.getSamples();
		
		//	Interpolate
		//
		int preceding = index-1;
		// Walks back to the nearest profile with samples; it stops at firstIndex at the latest,
		// since configure found samples there.
		DataPoint before = profiles.get( preceding );while (before.size()<1) { preceding--;  before = profiles.get( preceding ); if (halted)break; }
		int following = index+1;
		// Walks forward the same way, stopping at lastIndex at the latest.
		DataPoint after = profiles.get( following );while (after.size()<1) { following++;  after = profiles.get( following ); if (halted)break; }
		
		//	Calculate alpha weighting
		//
		float total = following-preceding;
		// Each neighbour gets the other's distance over the total, e.g. preceding 2, index 3,
		// following 6 gives total 4, alphaPrecedent 0.25 on the following profile and
		// alphaFollowing 0.75 on the preceding one, so the nearer profile weighs more.
		float alphaPrecedent = (index-preceding)/total;
		float alphaFollowing = (following-index)/total;
		float valA[] = before.getSamples();
		float valB[] = after.getSamples();
		// Both neighbours' sample arrays must hold at least sampleCount values.
		for (int i=0;i<sampleCount;i++) {
		interpolated[i] = alphaFollowing * valA[i] + alphaPrecedent * valB[i]; if (halted)break; }
		return interpolated;
	}
	catch (Exception e)
	{
		ErrorLog.report(e);
		// Rethrown after logging, so the caller still sees the failure.
		throw e;
	}
	}


	//	saveToFile
	//
	public void saveToFile() { boolean halted = RunFlags.halted;  try { RandomAccessFile access = new RandomAccessFile( this.filePath, fileMode );  access.writeInt( this.profiles.size() ); for (int i=0;i<this.profiles.size();i++) { this.profiles.get(i).write( access ); if (halted)break; } } catch (Exception e) { ErrorLog.report(e); } }

	//	isHighlighted
	//
	@Override
	public boolean isSelectable( int index ) { return false; }

	//	getLabelOffset
	//
	@Override
	public int getPriority( int x )
	{
		return 0;
	}

	//	draw
	//
	@Override
	public void paint( LinePainter renderer, int layer )
	{
		boolean halted = RunFlags.halted;
		try
		{
			//	Grab a reference to the renderer and all its sub-objects
			//
			ChartModel2 chart = renderer.plot;
			Viewport2 viewport = renderer.transform;
			Graphics2D g = renderer.graphics;
			
			g.setColor( Color.black );
			
			//	Step through the entire data set
			//
			double xAlpha = viewport.getScaleX();
			// Screen x is xAlpha times the list index plus xBeta, so with scale 2 and offset 10
			// the profile at index 3 is drawn at 16; the stored p.x is not used.
			double xBeta = viewport.getOffsetX();
			double yAlpha = viewport.getScaleY();
			double yBeta = viewport.getOffsetY();

			for (int i=0;i<profiles.size();i++)
			{
				DataPoint p = profiles.get( i );
				p.screenX = -999999;
				p.screenX = (int)(xAlpha*i+xBeta);
				for (int j=0;j<p.size();j++ )
				{
					double yValue = p.get(j).value;
					int Y = (int)(yValue*yAlpha+yBeta);
					// A 5 by 5 square centred on the point, spanning two pixels either side.
					g.fillRect( p.screenX-2, Y-2, 5, 5 );
					if (halted)break;
				}
				if (halted)break;
			}
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	//	onItemChanged
	//
	@Override
	public void fillValues( CoordBuffer result, int s )
	{
	}

	//	onRangeChanged
	//
	@Override
	public void fillData( CoordBuffer result, CoordBuffer r, int s )
	{
	}
}
