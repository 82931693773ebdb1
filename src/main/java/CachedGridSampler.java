/**
 * Snaps a projected position to the nearest node of a square grid and returns the float array
 * computed for that node, computing it through the source settings only on the first request for
 * that node and serving it from the cache afterwards, keyed by the integer node indices.
 */
public class CachedGridSampler{
	
	protected double gridSpacing = 2000d;
	protected int smoothingRadius = 10;
	protected float sigma = 4;
	protected float offsetValue = 0;

	protected Settings source;
	
	protected Buffer<float[]> cache= new Buffer<float[]>();

	public CachedGridSampler(Settings source, double gridSize, float min, float sigma, int maxSmoothing){
		try{
		this.source = source;
		gridSpacing = gridSize;
		smoothingRadius = maxSmoothing;
		this.sigma = sigma;
		offsetValue = min;
		}catch(Exception ex){ErrorLog.report(ex);}
	}
	
	public float[] sample(double projectX, double projectY) throws Exception{
		try{
		// Rounding picks the nearest node: with spacing 2000, x = 4900 gives 4900/2000 = 2.45, so
		// ix = 2 and the node sits at x = 4000.
		int ix = (int)Math.round(projectX / gridSpacing);
		int iy = (int)Math.round(projectY / gridSpacing);
		
		double gridLocationX = ix * gridSpacing;
		double gridLocationY = iy * gridSpacing;
		
		// compute and cache the cell on first access
		if(!cache.contains(ix, iy)){
			// Settings are pushed just before compute, so each computed cell uses this sampler's
			// offset, sigma and radius.
			source.configure(offsetValue, sigma, smoothingRadius);
			cache.put(source.compute(gridLocationX, gridLocationY), ix, iy);
		} 
			
		return cache.get(ix, iy);
		
		}catch(Exception ex){ErrorLog.report(ex);throw ex;}
	}
}
