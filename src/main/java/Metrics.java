/**
 * Holds running sums and an epsilon of 1e-40, tied to an owning Evaluator.
 */
public class Metrics {
	
	final Evaluator owner;

	protected Metrics( Evaluator owner ) {
		
		this.owner= owner;
		this.epsilon= 1e-40;		
		this.sumX=  0; this.sumY= 0; this.sumXY= 0;
		
	}
	
	public double epsilon, sumX, sumY, sumXY;
	
}
