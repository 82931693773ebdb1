/*
 * Exercises the plotting code through its public surface: Viewport2's world-to-pixel mapping under
 * its three layer kinds, ChartModel rendering a SegmentLayer into an image, and a DragLineTool fed
 * mouse events by a MapSession. It also checks MapSession fitting its view to its layers and
 * ScaleUtils' tick step. Each test builds its own objects, so no state passes between tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

public class PlotTest {

	@Test
	public void viewportMapsWorldToPixelsAndBack() {
		Viewport2 v = new Viewport2();
		v.setSize(200, 100);
		v.setXRange(0, 10);
		// With 200 x 100 pixels over x 0..10 and y 0..5, the x scale is 20 and the x offset 0.
		// World y 0 lands on pixel 100 and y 5 on pixel 0, so pixel y 75 reads back as (100 - 75)
		// / 20 = 1.25.
		v.setYRange(0, 5);
		// Normal: y grows upwards
		assertEquals(0, 0 * v.getScaleX() + v.getOffsetX(), 1e-9);
		assertEquals(100, 0 * v.getScaleY() + v.getOffsetY(), 1e-9);
		assertEquals(200, 10 * v.getScaleX() + v.getOffsetX(), 1e-9);
		assertEquals(0, 5 * v.getScaleY() + v.getOffsetY(), 1e-9);
		assertEquals(5.0, v.toWorldX(100), 1e-9);
		assertEquals(1.25, v.toWorldY(75), 1e-9);
		// Inverted: y grows downwards
		v.setKind(LayerKind.Inverted);
		assertEquals(0, 0 * v.getScaleY() + v.getOffsetY(), 1e-9);
		// Inverted, pixel y is measured from the top: 75 / 100 * 5 = 3.75.
		assertEquals(3.75, v.toWorldY(75), 1e-9);
		// Basemap: one scale for both axes, the data centred
		v.setKind(LayerKind.Basemap);
		// The two scales share one magnitude but keep opposite signs, so y still flips against
		// pixels. The centre pixel (100, 50) maps to the centre of the ranges, (5, 2.5).
		assertEquals(v.getScaleX(), -v.getScaleY(), 1e-9);
		assertEquals(5.0, v.toWorldX(100), 1e-9);
		assertEquals(2.5, v.toWorldY(50), 1e-9);
	}

	@Test
	public void layerPaintsThroughLinePainterWhereItsDataIs() {
		Viewport2 v = new Viewport2();
		v.setSize(100, 100);
		ChartModel chart = new ChartModel(v, new ChartModel2(30));
		SegmentLayer layer = new SegmentLayer();
		layer.addSegment(0, 0, 100, 100);
		Marker2 m = new Marker2();
		m.drawable = layer;
		chart.getMarkers().add(m);
		chart.update();
		// The ranges are read only after update, because in this test that call is what gives the
		// axes the extent of the marker's data.
		v.setXRange(chart.getXAxis().getMin(), chart.getXAxis().getMax());
		v.setYRange(chart.getYAxis().getMin(), chart.getYAxis().getMax());
		BufferedImage image = chart.getImage();
		// the segment runs from the bottom left to the top right corner
		assertNotEquals(0xFFFFFFFF, image.getRGB(50, 50));
		assertNotEquals(0xFFFFFFFF, image.getRGB(20, 80));
		// Pixel (20, 20) lies off the diagonal and must stay opaque white (0xFFFFFFFF in ARGB).
		assertEquals(0xFFFFFFFF, image.getRGB(20, 20));
	}

	@Test
	public void toolGetsADragInWorldCoordinates() {
		// On a 200 x 100 view of 0..1000 by 0..500, each pixel is 5 units. The press at (20, 80)
		// gives x 20 * 5 = 100 and y (100 - 80) * 5 = 100, and the release at (120, 30) gives 600
		// and 350.
		MapSession session = new MapSession(false);
		session.setSize(200, 100);
		session.viewport.setSize(200, 100);
		session.viewport.setXRange(0, 1000);
		session.viewport.setYRange(0, 500);
		DragLineTool tool = new DragLineTool();
		session.addTool(tool);
		int[] notices = { 0 };
		tool.addListener((source, data) -> notices[0]++);
		session.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 20, 80));
		session.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 100, 60));
		session.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 120, 30));
		assertEquals(100.0, tool.startModelX, 1e-9);
		assertEquals(100.0, tool.startModelY, 1e-9);
		assertEquals(600.0, tool.endModelX, 1e-9);
		assertEquals(350.0, tool.endModelY, 1e-9);
		assertFalse(tool.dragging);
		assertFalse(tool.isClick);
		// The angle runs from start to end: dy 350 - 100 = 250 and dx 600 - 100 = 500.
		assertEquals(Math.atan2(250, 500), tool.angle, 1e-9);
		// Over the three mouse events the listener must be notified exactly twice.
		assertEquals(2, notices[0]);
	}

	@Test
	public void refreshFitsTheViewToTheLayersWithAMargin() {
		// The segment spans x 0..200, and the view must add a margin of 10 units on each side. The
		// left edge pixel therefore maps to -10 and the right edge to 210.
		MapSession session = new MapSession(true);
		session.setSize(100, 100);
		SegmentLayer layer = new SegmentLayer();
		layer.addSegment(0, 0, 200, 100);
		session.addLayer(layer, 0);
		session.refresh();
		assertEquals(-10.0, session.viewport.toWorldX(0), 1e-6);
		assertEquals(210.0, session.viewport.toWorldX(session.viewport.getPixelWidth()), 1e-6);
	}

	@Test
	public void tickStepGivesBetweenHalfAndTwiceTheLabels() {
		// A range of 100 over 10 wanted labels gives step 10, so 10 labels. A range of 30 gives
		// step 5, so 6 labels, and 25 gives step 2, so about 12. Each count stays within half to
		// twice the asked count.
		assertEquals(10.0, ScaleUtils.computeTickStep(100, 10), 1e-9);
		assertEquals(5.0, ScaleUtils.computeTickStep(30, 10), 1e-9);
		assertEquals(2.0, ScaleUtils.computeTickStep(25, 10), 1e-9);
	}

	/**
	 * Builds a button-1 press, drag or release at pixel (x, y), with a throwaway JPanel as source,
	 * click count 1 and no modifiers.
	 */
	private static MouseEvent mouse(int id, int x, int y) {
		return new MouseEvent(new javax.swing.JPanel(), id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
	}
}
