import java.awt.Rectangle;

import javax.swing.JInternalFrame;

/** Arranges the views (the widget frames) on the project window's desktop (MainMenu's reset item). */
public class ViewController {
	protected static ViewController instance = new ViewController();

	public static ViewController getInstance() {
		return instance;
	}

	/** places the desktop's visible frames in a grid of columns x rows cells over its visible area, in turn */
	public void reset(int columns, int rows) {
		Desktop desktop = AppContext.getInstance().getScriptHost().desktop;
		if (desktop == null) return;
		JInternalFrame[] frames = desktop.visibleFrames();
		Rectangle area = desktop.getVisibleRect();
		// Integer division: a 1000-pixel width in 3 columns gives 333-pixel cells, leaving 1 pixel
		// spare. Zero columns or rows throws ArithmeticException.
		int width = area.width / columns, height = area.height / rows;
		for (int i = 0; i < frames.length; i++) {
			desktop.restore(frames[i]);
			// Frames beyond the cell count wrap around onto earlier cells. In a 2x2 grid, frame 4
			// takes frame 0's cell.
			int cell = i % (columns * rows);
			frames[i].setBounds(area.x + (cell % columns) * width, area.y + (cell / columns) * height, width, height);
		}
	}
}
