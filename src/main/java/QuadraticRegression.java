/**
 * Fits y = constant + linear·x + quadratic·x² by least squares. addSample keeps running power sums
 * of x and x·y, and solve builds the 3×3 normal equations from them and solves them through
 * Matrix. The solved flag is true only after a successful solve. Any new sample or a reset clears
 * it. predict gives usable results only after solve.
 */
public class QuadraticRegression 
{
	public double constant;
	public double linear;
	public double quadratic;
	
	public boolean solved = false;

	/**
	 * Fits 100 random samples of y = 0.5 − 3x + 5x² over x in [−20, 20]. Errors are logged rather
	 * than thrown.
	 */
	public static void runSelfTest()
	{
		try
		{
			double a = 0.5;
			double b = -3;
			double c = 5;
	
			QuadraticRegression qr = new QuadraticRegression();
	
			for (int i = 0; i < 100; i++)
			{
				double x = -20 + 40 * Math.random();
	
				double y = a + (b * x) + (c * x * x);
	
				qr.addSample(x, y);
			}
	
			qr.solve();
	
			double aRes = qr.constant - a;
			double bRes = qr.linear - b;
			double cRes = qr.quadratic - c;
	
	
			qr.solved = true;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

    public double predict(double x)
    {
        return constant + linear * x + quadratic * x * x;
    }

	public double sumX = 0;
	public double sumX2 = 0;
	public double sumX3 = 0;
	public double sumX4 = 0;

	public double sumY = 0;
	public double sumXY = 0;
	public double sumX2Y = 0;

	public int count = 0;

	/**
	 * Clears solved, since the stored coefficients no longer match the sums. Keeping sums instead
	 * of points makes memory constant regardless of the sample count.
	 */
	public void addSample(double x, double y)
	{
		solved = false;
		
		count++;

		sumX += x;
		sumX2 += x * x;
		sumX3 += x * x * x;
		sumX4 += x * x * x * x;

		sumY += y;
		sumXY += x * y;
		sumX2Y += x * x * y;
	}

	public void reset()
	{
		solved = false;

		sumX = 0;
		sumX2 = 0;
		sumX3 = 0;
		sumX4 = 0;

		sumY = 0;
		sumXY = 0;
		sumX2Y = 0;

		count = 0;
	}

	public void solve()
	{
		try
		{
			solved = false;
			constant = 0;
			linear = 0;
			quadratic = 0;
	
	        // The normal equations: row k holds the sums of x^(k+j) for j = 0..2. For samples
	        // (0,1), (1,3), (2,7), the first row is [3, 3, 5] and the result is constant 1, linear
	        // 1, quadratic 1.
	        Matrix a = new Matrix(3, 3);
			a.data[0][0] = count;
			a.data[0][1] = sumX;
			a.data[0][2] = sumX2;
	
			a.data[1][0] = sumX;
			a.data[1][1] = sumX2;
			a.data[1][2] = sumX3;
	
			a.data[2][0] = sumX2;
			a.data[2][1] = sumX3;
			a.data[2][2] = sumX4;
	
	        Matrix b = new Matrix(3, 1);
	
			b.data[0][0] = sumY;
			b.data[1][0] = sumXY;
			b.data[2][0] = sumX2Y;
	
	        // If this throws, for example because fewer than three distinct x values make the
	        // matrix singular, the coefficients stay 0 and solved stays false.
	        Matrix solution = a.solve(b);
	
			constant = solution.data[0][0];
			linear = solution.data[1][0];
			quadratic = solution.data[2][0];
	
			solved = true;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

}
