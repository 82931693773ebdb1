/**
 * Computes the gain of a Butterworth low-pass response, 1/sqrt(1 + (f/cutoff)^(2·order)). The
 * setters ignore unchanged values, clamp cutoff to at least 1e-5 and order to at least 1, and set
 * enabled.
 */
public class ButterworthFilter extends BaseFilter {

   protected float cutoff = 35.0F;
   protected int order = 4;


   public void setCutoff(float value) {
      if(Math.abs(value - this.cutoff) < 0.01F) {
         return;
      }

      this.cutoff = value;
      this.cutoff = Math.max(1.0E-5F, this.cutoff);
      this.enabled = true;
   }

   public void setOrder(int value) {
      if(value == this.order) {
         return;
      }

      this.order = value;
      this.order = Math.max(1, this.order);
      this.enabled = true;
   }

   @Override
   public float apply(float f) {

      double numer = 1.0D;
      float tAsX = f / this.cutoff;
      // At f equal to cutoff this term is 1, so the gain is 1/sqrt(2), about 0.707, whatever the
      // order.
      float tAsX2 = (float)Math.pow((double)tAsX, (double)(2 * this.order));
      double denom = 1.0D + tAsX2;
      float cv = (float)Math.sqrt(numer / denom);
      return cv;

   }
}
