/**
 * Fits a straight line to weighted points by least squares.
 */
public class LinearFitter
{
 public double originX;
 public double originY;
 public double numPts;
 public double sumX;
 public double sumXX;
 public double sumXY;
 public double sumY;
 final Sentinel owner;

 public boolean valid;

 // scale is 1000 divided by the fitted slope, offset is the fitted intercept
 public double scale, offset;

 public LinearFitter(Sentinel ml)
 {
  super();
  owner = ml;
  originX = 0.0;
  originY = 0.0;
  numPts = 0.0;
  sumX = 0.0;
  sumXX = 0.0;
  sumXY = 0.0;
  sumY = 0.0;
  valid = false;
  scale = 1000.0;
  offset = 0.0;
 }

 /**
  * Add a point to the data set
  * @param x = x value of the point
  * @param y = y value of the point
  * @param w = weight of this point, at least 0.001
  */
 public void accumulate(double x, double y, double w)
 {
  w = Math.max(w,0.001);
  numPts += w;
  sumX += w * x;
  sumXX += w * x * x;
  sumXY += w * x * y;
  sumY += w * y;

 }

 /// computes the weighted least-squares line; valid stays false
 /// when the sums give no solution
 public void solve()
 {
  try
  { //=============================================================
    valid = false;
    double denominator = sumX*sumX - numPts*sumXX;
    if(Math.abs(denominator) < 1.0E-4)
       return;

    double wMd = 1000.0;
    double sazz = (sumY*sumX - numPts*sumXY) / denominator;
    double sbzz = (sumX*sumXY - sumY*sumXX) / denominator;
    scale = wMd / sazz;
    offset = sbzz;
    valid =true;
  }
  catch(Exception excp)
  { //=============================================================
    ErrorLog.report(excp);
    valid =false;
  }
 }



}
