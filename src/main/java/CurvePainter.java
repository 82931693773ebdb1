/*
 * Draws a green polyline through 100 sample points of y = sqrt(offset² + a²), where a grows
 * linearly with x, and maps each point through the painter's viewport. Nothing is drawn unless the
 * painter's scale is exactly 1 and length, offset and quality each pass a minimum. The two fill
 * methods are empty, and the item is never selectable. Any exception thrown while painting is
 * logged and drawing stops.
 */
import java.awt.Color;
import java.awt.Graphics2D;

// CurvePainter is a Drawable that draws a hyperbola-shaped curve in green.
public class CurvePainter implements Drawable {
    /**
     * Vertical offset of the curve. It is also the curve's value at x = 0, and values below 10
     * suppress drawing.
     */
    public double offset = 0;
    public double length;
    /**
     * Sets how far the curve rises: with the default 25, the last point reaches 1.25 times the
     * offset.
     */
    public double quality = 25;
    
    @Override
    public boolean isSelectable(int level) {
        return false;
    }
    
    @Override
    public int getPriority(int type) {
        return 1;
    }
    
    @Override
    public void fillData(CoordBuffer nonlinux, CoordBuffer xLoc, int num) {
    }
    
    @Override
    public void fillValues(CoordBuffer buffer, int num) {
    }
    
    @Override
    public void paint(LinePainter painter, int color) {
        try {
            if(painter.scale != 1) {
                // Not supported
                return; 
            }
            
            // Limits
            if(this.length < 10) {
                return;
            }
            
            if(this.offset < 10) {
                return;
            }
            
            if(this.quality < 1) {
                return;
            }
            
            // Bounds
            double aGrowthRate = 1 + 0.01 * this.quality;
            // Chosen so that the last point's y is offset × aGrowthRate. Example: quality 25 gives
            // a rate of 1.25 and sqrt(1.5625 − 1) = 0.75. With offset 20 and length 100, maxX =
            // 0.001 × 20 × 100 × 0.75 = 1.5. That gives a = 15 at the end, and y = sqrt(400 + 225)
            // = 25.
            double maxX = 0.001 * this.offset * this.length * Math.sqrt(aGrowthRate * aGrowthRate - 1.0);
            
            // Number of phases (smoothness)
            int phases = 100;
            // Dividing by phases − 1 puts sample 99 exactly at maxX. This gives 100 points and 99
            // segments.
            double deltaX = (maxX) / (double)(phases-1);
            
            ChartModel2 config = painter.plot;
            Viewport2 view = painter.transform;
            Graphics2D g2 = painter.graphics;
            
            // Begin draw
            double viewScale = view.getScaleX();
            double viewShiftX = view.getOffsetX();
            double viewScaleY = view.getScaleY();
            double viewShiftY = view.getOffsetY();
            
            int x1, y1, x2, y2;
            g2.setColor(Color.green);
            g2.setStroke(Strokes.standard);
            for(int x = 1; x < phases; x++) {
                double distX1 = (x-1) * deltaX;
                double distX2 = x * deltaX;
                // Undoes the 0.001 × length factor used in maxX, so a runs from 0 to offset ×
                // sqrt(rate² − 1).
                double a1 = 1000.0 * distX1 / this.length;
                double a2 = 1000.0 * distX2 / this.length;
                
                // Screen coordinates are truncated toward zero by the int cast, so segments can be
                // off by up to one pixel.
                x1 = (int)(distX1 * viewScale + viewShiftX);
                y1 = (int)(Math.sqrt(this.offset * this.offset + a1 * a1) * viewScaleY + viewShiftY);
                x2 = (int)(distX2 * viewScale + viewShiftX);
                y2 = (int)(Math.sqrt(this.offset * this.offset + a2 * a2) * viewScaleY + viewShiftY);
                
                g2.drawLine(x1, y1, x2, y2);
            } // Graph step loop
            // End draw
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }
}
