/**
 * Grid of LinearFitter cells indexed by angle over [0, π) and by distance, with each cell's origin
 * at its bin centre. addSample spreads one sample over three neighbouring angle bins, wrapping at
 * the ends, and up to five distance bins. Each share is weighted by cos² of the angle offset and
 * by a squared falloff with distance from the cell centre.
 */
public class SpectrumGrid {

   public double peakDistance;
   public double peakAngle;
   public int angleBins;
   public double angleStep;
   public int distanceBins;
   public double maxDistance;
   public double distanceStep;
   public LinearFitter[][] cells;
   final Sentinel parent;

   public SpectrumGrid(Sentinel parentTool, double maxDistance, double preferredDistanceStep, int preferredBins) {
      this.parent = parentTool;
      try {
         // There are at least 10 angle bins; with 10 bins the step is π/10, about 0.314.
         this.angleBins = Math.max(preferredBins, 10);
         this.angleStep = 3.141592653589793D / (double)this.angleBins;
         // The step is at least 10, and the range covers at least 10 steps. If that gives over 50
         // bins, the step widens; for example, range 1000 with step 10 becomes 50 bins of step 20.
         this.distanceStep = Math.max(preferredDistanceStep, 10.0D);
         this.maxDistance = Math.max(maxDistance, 10.0D * this.distanceStep);
         this.distanceBins = (int)(this.maxDistance / this.distanceStep);
         if(this.distanceBins > 50) {
            this.distanceBins = 50;
            this.distanceStep = this.maxDistance / (double)this.distanceBins;
         }

         this.cells = new LinearFitter[this.angleBins][this.distanceBins];

         for(int angleIndex = 0; angleIndex < this.angleBins; ++angleIndex) {
            for(int distanceIndex = 0; distanceIndex < this.distanceBins; ++distanceIndex) {
               this.cells[angleIndex][distanceIndex] = new LinearFitter(parentTool);
               // originY is the angle centre and originX is the distance centre of the cell.
               this.cells[angleIndex][distanceIndex].originY = 0.5D * this.angleStep + (double)angleIndex * this.angleStep;
               this.cells[angleIndex][distanceIndex].originX = 0.5D * this.distanceStep + (double)distanceIndex * this.distanceStep;
            }
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   public void addSample(double distance, double angle, double frequency, double weight) {

      try {
         distance = Math.max(distance, 0.001D);
         int distanceBin = (int)(distance / this.distanceStep);
         int minDistanceBin = Math.max(0, distanceBin - 2);
         // A distance more than two bins past the last bin leaves the minimum above the maximum,
         // so the sample adds nothing.
         int maxDistanceBin = Math.min(this.distanceBins - 1, distanceBin + 2);

         // Folds the angle into [0, π]. An angle of exactly π gives bin angleBins, which the wrap
         // below maps to 0.
         while(angle < 0.0D) {
            angle += 3.141592653589793D;
         }

         while(angle > 3.141592653589793D) {
            angle -= 3.141592653589793D;
         }

         int angleBin = (int)(angle / this.angleStep);
         int bin = angleBin - 1;

         // visit the neighbouring angle bins, wrapping around at both ends
         while(bin <= angleBin + 1) {
            int badDistanceBin = bin;
            if(bin < 0) {
               badDistanceBin += this.angleBins;
            }

            if(badDistanceBin >= this.angleBins) {
               badDistanceBin -= this.angleBins;
            }

            for(int distanceIndex = minDistanceBin; distanceIndex <= maxDistanceBin; ++distanceIndex) {
               LinearFitter cell = this.cells[badDistanceBin][distanceIndex];
               double distanceDiff = Math.abs(distance - cell.originX);
               // The factor is 1 at the cell centre; one step away it is 0.5, which becomes 0.25
               // after squaring.
               double distanceFactor = this.distanceStep / (this.distanceStep + distanceDiff);
               distanceFactor *= distanceFactor;
               double distanceWeight = Math.cos(angle - cell.originY);
               distanceWeight = distanceWeight * distanceWeight;
               cell.accumulate(distance, frequency, weight * distanceWeight * distanceFactor);
            }

            ++bin;
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }
}
