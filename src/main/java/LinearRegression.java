public class LinearRegression {


	protected boolean valid;
	
	public double sumX= 0.0, sumY= 0.0, sumXX= 0.0, sumXY= 0.0; // Sx Sy Sx² Sxy
	public int n= 0;
	
	public double slope= 0.0;
	public double intercept= 0.0;
	
	public double projectedX, projectedY, distance;

	public LinearRegression() {

	}

	public boolean isValid() { 
	
		return valid; 
	}
	
	public void reset() {
		valid= false;
		sumX= sumY= sumXX= sumXY= 0.0; // Sx Sy Sx² Sxy
		n= 0;
	}

	// this just uses existing regression values
	// so its just a utility to project a point to the line
	// with distance from origin
	
	public void estimate( double x, double y ) {

		try {
		
		// d= y - [alpha x + beta]
		
		double d= y - ( slope * x +  intercept );

		double t1= x + slope * y - slope * intercept;
		projectedX= (x + slope * y - slope * intercept) / (1 + slope * slope);
		projectedY= slope * projectedX + intercept;

	    distance= projectedX * Math.sqrt( 1 + slope * slope );
		
		} catch ( Exception e ) {
			ErrorLog.log( e );
		}
		
	}
	
	public void addPoint( double x, double y ) {
		
		valid= false;
		
		sumX+= x;
		sumY+= y;
		sumXX+= x * x;
		sumXY+= x * y;
		n++;
	
	}
	
	// compute slope and intercept from sums
	// return true for valid computation
	
	public boolean fit() {
		
		try {
		
		valid= false;
		
		// need at least 2 points to compute regression
		
		if ( n < 2 ) return false;
		
		double e= n * sumXX - sumX * sumX;
		if ( Math.abs(e) < 1.0e-20 ) return false;
		
		this.slope= ( n * sumXY - sumX * sumY) / e;
		this.intercept= (sumY - slope * sumX) / n;
		valid= true;
		
		return true;
		
		} catch ( Exception e ) {
			ErrorLog.log(e);
		}
		return false;
		
	}

}
