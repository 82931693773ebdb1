/*
 * Draws chart grid lines at tick values computed by ScaleUtils from the viewport's data ranges,
 * with optional value labels. It adds no data and cannot be selected.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class GridLinePainter implements Drawable {
	
	/**
	 * Turns on the horizontal lines spaced over the Y range, despite its name.
	 */
	public boolean showXGrid = true;
	/**
	 * Turns on the vertical lines spaced over the X range.
	 */
	public boolean showYGrid = false;
	public double xSpacing = 50;
	public double ySpacing = 100;
	public Color xGridColor = Color.LIGHT_GRAY;
	public Color yGridColor = Color.LIGHT_GRAY;
	public boolean showXLabels = false;
	public boolean showYLabels = false;
	
	public GridLinePainter() {
	}
	
	@Override
	public boolean isSelectable(int series) {
		return false;
	}
	
	@Override
	public int getPriority(int side) {
		return 0;
	}
	
	@Override
	public void fillData(CoordBuffer buffer, CoordBuffer buffer2, int flag) {
	}
	
	@Override
	public void fillValues(CoordBuffer buffer, int flag) {
	}
	
	@Override
	public void paint(LinePainter painter, int flags) {
		// Read once, so setting PaintFlags.stopLoop limits each loop to a single line for this
		// paint.
		boolean stop = PaintFlags.stopLoop;
		
		try {
			// The grid is drawn only in the first layer
			if (painter.scale != 0)
				return;
			
			ChartModel2 plot = painter.plot;
			Viewport2 viewport = painter.transform;
			Graphics2D graphics = painter.graphics;
			graphics.setStroke(Strokes.standard);
			double scaleX = viewport.getScaleX();
			double offsetX = viewport.getOffsetX();
			double scaleY = viewport.getScaleY();
			double offsetY = viewport.getOffsetY();
			graphics.setFont(Theme2.labelFont);
			graphics.getFontMetrics().getHeight();
			
			if (showXGrid) {
				graphics.setColor(xGridColor);
				double dataRange = viewport.getRangeY();
				double step = ScaleUtils.computeTickStep(dataRange, 10);
				// Starts one whole step below the viewport. For minY 37 and step 10, (int) 3.7 is
				// 3, minus 1 gives 2, so lines fall at 20, 30, … up to but not including maxY;
				// lines above the viewport fall outside the drawing area.
				double start = ((int) (viewport.getMinY() / step) - 1) * step;
				double value = start;
				
				do {
					if (!(value < viewport.getMaxY()))
						break;
					
					// Maps a data value to a pixel row through the viewport's linear scale and
					// offset.
					int gridY = (int) (scaleY * value + offsetY);
					String label = CsvParser.formatValue(value, dataRange, true);
					
					try {
						graphics.setColor(xGridColor);
						graphics.drawLine(0, gridY, viewport.getPixelWidth(), gridY);
						if (showXLabels) {
							graphics.setColor(Color.BLACK);
							// The left label sits 3 pixels in, and the 4-pixel shift roughly
							// centres the text on the line.
							graphics.drawString(label, 3, gridY + 4);
						}
					} catch (Exception e) {
						throw e;
					}
					
					try {
						if (showYLabels) {
							graphics.setColor(Color.BLACK);
							int wid = graphics.getFontMetrics().stringWidth(label);
							// This label is right-aligned 3 pixels from the right edge, using the
							// measured string width.
							graphics.drawString(label, viewport.getPixelWidth() - wid - 3, gridY + 4);
						}
					} catch (Exception e) {
						throw e;
					}
					
					value += step;
				} while (!stop);
			}
			
			if (showYGrid) {
				graphics.setColor(yGridColor);
				double dataRange = viewport.getRangeX();
				double step = ScaleUtils.computeTickStep(dataRange, 10);
				double start = ((int) (viewport.getMinX() / step) - 1) * step;
				double value = start;
				
				do {
					if (!(value < viewport.getMaxX()))
						return;
					
					int gridY = (int) (scaleX * value + offsetX);
					graphics.setColor(yGridColor);
					graphics.drawLine(gridY, 0, gridY, viewport.getPixelHeight());
					value += step;
				} while (!stop);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
