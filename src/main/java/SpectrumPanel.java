/*
 * Shows a spectrogram of the first record's spectrum data, with frequency bins across and the
 * sample series down, a strip of raw samples on its left and, while the mouse hovers, a line plot
 * of one spectrogram row above it. setSource stores the data set and calls refresh, which copies
 * the spectrum into sampleBuffer, hands it to SpectrumModel and repaints. paintComponent
 * recomputes layout and scale fields on every call and draws into three cached off-screen images
 * that are only reallocated when their size changes. mouseMoved stores the cursor relative to the
 * spectrogram and sets hovering, but only after a paint has run to its end.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class SpectrumPanel extends JPanel implements MouseMotionListener, MouseListener
{
	protected AxisRendererY verticalAxis = new AxisRendererY();
	protected AxisRendererX horizontalAxis = new AxisRendererX();
	protected BufferedImage colorBarImage = null;
	protected BufferedImage spectrogramImage = null;
	protected BufferedImage spectrumImage = null;
	protected SpectrumModel spectrumModel = new SpectrumModel();
	protected DataSet source;
	/**
	 * Reused across refreshes and reallocated only when the spectrum length changes.
	 */
	protected float[] sampleBuffer = new float[2];
	/**
	 * Both dB limits and logScale are passed to the model only in refresh, so a change takes
	 * effect at the next refresh.
	 */
	public float maxDb = 120;
	public float minDb = 16;
	public boolean logScale = true;
	protected boolean dataReady = false;
	protected ChartModel2 colorMap;
	/**
	 * True only when paintComponent reached its last step; mouseMoved ignores the cursor until
	 * then.
	 */
	protected boolean painted = false;
	protected int pendingHeight;
	protected int spectrumX;
	protected int spectrumWidth;
	protected int spectrumY;
	protected int spectrumHeight;
	protected int imageHeight;
	protected int spectrumTop;
	protected int colorBarWidth;
	protected int axisWidth;
	protected int axisHeight;
	/**
	 * The amplitude and frequency fields define linear maps of the form pixel = value * scale +
	 * offset, computed in paintComponent.
	 */
	protected double minAmplitude;
	protected double maxAmplitude;
	protected double amplitudeScale;
	protected double amplitudeOffset;
	protected double minFrequency;
	protected double maxFrequency;
	protected double frequencyScale;
	protected double frequencyOffset;
	protected boolean pending = false;
	protected boolean hovering = false;
	/**
	 * Cursor position relative to the spectrogram's top-left corner.
	 */
	protected int cursorX;
	protected int cursorY;

	private static final String HORIZONTAL_AXIS_LABEL;

	static
	{
		// Remove the XOR mask from the label text.

		char[] chars = "".toCharArray();
		// Same XOR scheme as a five-key cycle, so index 6 uses 6 % 5 = 1 and key 7.
		int i = 0;
		if( chars.length > 0 ) do
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 25; break;
				case 1: key = 7; break;
				case 2: key = 30; break;
				case 3: key = 47; break;
				default: key = 13; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		while( i < chars.length );
		HORIZONTAL_AXIS_LABEL = new String(chars).intern();
	}

	/**
	Returns the spectrum model.
	*/
	public SpectrumModel getSpectrumModel() {
		return spectrumModel;
	}

	/**
	Class constructor.
	*/
	public SpectrumPanel()
	{
		super();
		
		try
		{
			this.horizontalAxis.setLabel(HORIZONTAL_AXIS_LABEL);

			int mapsize = 100;

			this.colorMap = new ChartModel2(mapsize);

			// With mapsize 100, h3 is 33, so black, green, yellow and red anchor indexes 0, 33, 66
			// and 99, and the transitions blend each neighbouring pair.
			int h3 = colorMap.size()/3;
			colorMap.setColor(0, Color.black);
			colorMap.setColor(h3, Color.green);
			colorMap.setColor(2*h3, Color.yellow);
			colorMap.setColor(mapsize-1, Color.red);
			colorMap.addTransition(0, h3);
			colorMap.addTransition(h3, 2*h3);
			colorMap.addTransition(2*h3, mapsize-1);

			// The panel listens to its own mouse events, which drive hovering and focus.
			this.addMouseMotionListener(this);

			this.addMouseListener(this);

			this.setPreferredSize(new Dimension(400, 300));
		}
		catch( Exception x ) { ErrorLog.report(x); }
	}

	/**
	Reloads the spectrum from the first record of the source and repaints.
	*/
	public void refresh()
	{
		try
		{
			// Cleared first, so every early return leaves it false.
			this.dataReady = false;

			if( this.source == null ) {
				return;
			}

			if( this.source.size() < 1 ) {
				return;
			}

			SpectrumData data = source.getRecord(0).getSpectrum();

			// Spectra shorter than 10 values are ignored, and the model keeps whatever data it
			// already had.
			if( data.getLength() < 10 ) {
				return;
			}

			if( this.sampleBuffer.length != data.getLength() ) {
				this.sampleBuffer = new float[data.getLength()];
			}

			// The model is given the shared buffer together with the start and step of the
			// spectrum.
			data.copyTo(this.sampleBuffer);

			this.spectrumModel.setData(
				this.sampleBuffer, data.getStart(),
				data.getStep());

			this.spectrumModel.update();

			this.spectrumModel.setScale(
				this.maxDb, this.minDb, this.logScale);

			this.dataReady = true;

			this.repaint();
		}
		catch( Exception x ) { ErrorLog.report(x); }
	}

	/**
	Drives this panel from the given data source.
	*/
	public void setSource(DataSet source)
	{
		try
		{
			this.source = source;

			refresh();
		}
		catch( Exception x ) { ErrorLog.report(x); }
	}

	@Override public void paintComponent(Graphics g)
	{
		// Read once per paint, so setting the static flag mid-paint has no effect on this pass.
		boolean break_ = interrupted;

		try
		{
			this.painted = false;

			if( !this.spectrumModel.isReady() ) {
				return;
			}

			Dimension size = this.getSize();

			Graphics2D g2 = (Graphics2D) g;

			try
			{
				// Row heights and coordinates:

				this.axisWidth = 60;
				this.axisHeight = 50;
				this.colorBarWidth = 80;
				this.imageHeight = 100;

				this.spectrumTop = this.axisHeight;

				this.spectrumX = this.axisWidth + this.colorBarWidth;

				this.spectrumWidth = size.width - this.spectrumX;

				this.spectrumY = this.imageHeight + this.axisHeight;

				this.spectrumHeight = size.height - this.spectrumY;

				if( this.spectrumHeight < 20 || this.spectrumWidth < 20 ) {
					return; // don't bother drawing on such a tiny panel.
				}
			}
			catch( Exception x ) { throw x; }

			float[][] spectrum = this.spectrumModel.getSpectra();

			// Set the frequency boundaries.

			float aliasFree = 1 / (0.002f * this.spectrumModel.getInterval());

			double stepSize = this.spectrumModel.getFrequencyStep();

			// Bin count is rounded to the nearest integer; an interval of 2 gives 250 before
			// division, and a step of 10 then gives (int)(25.5) = 25.
			int n = (int)(0.5 + aliasFree/stepSize); // bin count

			// Starting half a step below zero centres each bin in its span; with step 10, 25 bins
			// and width 260 this gives min -5, max 245, scale 1.04 and offset 5.2.
			this.minFrequency = 0 - 0.5*stepSize;
			this.maxFrequency = this.minFrequency + stepSize*n;
			this.frequencyScale = this.spectrumWidth/(maxFrequency-minFrequency);
			this.frequencyOffset = 0 - this.minFrequency*this.frequencyScale;

			// Set the amplitude boundaries.

			double step = this.spectrumModel.getInterval();

			try
			{
				// The vertical range is built the same way, with one interval per sample, so each
				// sample row is centred in its band.
				this.minAmplitude = 0 - 0.5*step;
				this.maxAmplitude = this.minAmplitude + step*this.spectrumModel.getSamples().length;
				this.amplitudeScale = this.spectrumHeight/(this.maxAmplitude-this.minAmplitude);
				this.amplitudeOffset = 0 - this.minAmplitude*this.amplitudeScale;

				// Create the image to draw on.

				if( this.spectrumImage == null ) {
					// Created lazily here and recreated by the next block whenever the width or
					// strip height no longer match.
					this.spectrumImage = new BufferedImage(
						this.spectrumWidth, this.imageHeight, BufferedImage.TYPE_INT_ARGB);
				}

			}
			catch( Exception x ) { throw x; }

			try // spectrumImage
			{
				if( this.spectrumImage.getWidth() != spectrumWidth
					|| this.spectrumImage.getHeight() != this.imageHeight )
				{
					spectrumImage = new BufferedImage(
						spectrumWidth, this.imageHeight, BufferedImage.TYPE_INT_ARGB);
				}
			}
			catch( Exception x ) { throw x; }

			Graphics2D g3 = this.spectrumImage.createGraphics();

			// Clear the strip above the spectrogram.

			g3.setColor(Color.LIGHT_GRAY);

			g3.fillRect(0, 0, this.spectrumWidth, this.imageHeight);

			if( this.hovering )
			{
				// Figure out which row of the spectrogram the cursor is on:

				double cursorTime = (this.cursorY - this.amplitudeOffset)/this.amplitudeScale;

				// Converts the cursor's y back to a sample position and rounds it to the nearest
				// row, then clamps it into the spectra array.
				int spectrumIndex =  (int)
					(0.5 + cursorTime / step);

				spectrumIndex = Math.max(0, spectrumIndex);

				spectrumIndex = Math.min(spectrum.length-1, spectrumIndex);

				// Draw the spectrum of that row.

				double scaleY = (double)this.imageHeight / this.spectrumModel.getMaxValue();

				double x1, y1, x2, y2;

				g3.setColor(Color.DARK_GRAY);

				// Connects consecutive bins with line segments; y is measured down from the
				// strip's bottom, so larger values sit higher.
				for( int j = 1; j < n; j++ )
				{
					x1 = (j-1)*stepSize*this.frequencyScale + this.frequencyOffset;

					y1 = this.imageHeight - (int)(spectrum[spectrumIndex][j-1]*scaleY);

					x2 = j*stepSize*this.frequencyScale + this.frequencyOffset;

					y2 = this.imageHeight - (int)(spectrum[spectrumIndex][j]*scaleY);

					g3.drawLine((int)x1,(int)y1, (int)x2,(int)y2);

					if( break_ ) { break; }
				} // sample intervals

				// Mark the samples with small circles.

				g3.setColor(Color.RED);

				// Marks each bin with a 5-pixel dot centred on the point.
				for( int j = 0; j < n; j++ )
				{
					x1 = j*stepSize*this.frequencyScale + this.frequencyOffset;

					y1 = this.imageHeight - (int)(spectrum[spectrumIndex][j]*scaleY);

					g3.fillOval((int)x1 - 2, (int)y1 - 2, 5, 5);

					if( break_ ) { break; }
				} // samples
			} // tracking cursor

			// Draw the spectrum images onto the panel.

			g2.drawImage(this.spectrumImage, this.spectrumX, this.spectrumTop, null);

			// The axes are rendered fresh each paint from the ranges just computed.
			BufferedImage horizontalImage = this.horizontalAxis.render(
				this.spectrumWidth, this.axisHeight, this.minFrequency, this.maxFrequency);

			g2.drawImage(horizontalImage, this.spectrumX, 0, null);

			BufferedImage verticalImage = this.verticalAxis.render(
				this.axisWidth, this.spectrumHeight, this.minAmplitude, this.maxAmplitude);

			g2.drawImage(verticalImage, 0, this.spectrumY, null);

			try // spectrogram image
			{
				if( this.spectrogramImage == null )
				{
					this.spectrogramImage = new BufferedImage(
						this.spectrumWidth, this.spectrumHeight, BufferedImage.TYPE_INT_ARGB);
				}
			}
			catch( Exception x ) { throw x; }

			try
			{
				if( this.spectrogramImage.getWidth() != this.spectrumWidth
					|| this.spectrogramImage.getHeight() != this.spectrumHeight )
				{
					this.spectrogramImage = new BufferedImage(
						this.spectrumWidth, this.spectrumHeight, BufferedImage.TYPE_INT_ARGB);
				}
			}
			catch( Exception x ) { throw x; }

			// Set the color map range.

			float max = Math.max(0.00001f, this.spectrumModel.getMaxValue());

			// The floor keeps the range nonzero for an all-zero spectrum, and the small increment
			// keeps the maximum value inside the range.
			this.colorMap.setRange(0.0, max+0.000001f);

			// Render the spectrogram in the offscreen image.

			double pixelsPerLine = (double)this.spectrumHeight / this.spectrumModel.getSamples().length;
			// Cells are one pixel larger than their spacing so that truncated offsets leave no
			// gaps; 150 pixels over 60 samples gives a 2.5 spacing and cells 3 high.
			int hiddenHeight = 1 + (int)pixelsPerLine;
			double pixelsPerTick = (double)this.spectrumWidth / n;
			int hiddenWidth = 1 + (int)pixelsPerTick;
			int line, tick, xOff, yOff;

			Graphics2D g4 = this.spectrogramImage.createGraphics();

			for( line = 0; line < spectrum.length; line++ )
			{
				yOff = (int)(line*pixelsPerLine);

				for( tick = 0; tick < n; tick++ )
				{
					xOff = (int)(tick*pixelsPerTick);

					g4.setColor(this.colorMap.getColor(spectrum[line][tick]));

					g4.fillRect(xOff, yOff, hiddenWidth, hiddenHeight);

					if( break_ ) { break; }
				} // ticks

				if( break_ ) { break; }
			} // lines

			// Copy the image onto the panel.

			g2.drawImage(this.spectrogramImage, this.spectrumX, this.spectrumY, null);

			// Plot the samples in the strip left of the spectrogram.

			try
			{
				if( this.colorBarImage == null ) {
					this.colorBarImage = new BufferedImage(this.colorBarWidth, this.spectrumHeight, BufferedImage.TYPE_INT_ARGB);
				}
			}
			catch( Exception x ) { throw x; }

			try
			{
				if( this.colorBarImage.getWidth() != this.colorBarWidth
					|| this.colorBarImage.getHeight() != this.spectrumHeight )
				{
					this.colorBarImage = new BufferedImage(this.colorBarWidth, this.spectrumHeight, BufferedImage.TYPE_INT_ARGB);
				}
			}
			catch( Exception x ) { throw x; }

			float[] amplitudes = this.spectrumModel.getSamples();

			// Scale to fit the widest feature.

			float widest = 0.000001f;

			// Starting from a tiny positive value keeps the later division defined when every
			// sample is zero.
			for( int r = 0; r < amplitudes.length; r++ )
			{
				widest = Math.max(widest, Math.abs(amplitudes[r]));

				if( break_ ) { break; }
			}

			// Scales so the largest absolute sample reaches half the strip width away from the
			// centre line.
			float colorBarScale = (float)((0.5*this.colorBarWidth)/widest);

			Graphics2D g5 = this.colorBarImage.createGraphics();

			g5.setColor(Color.white);

			g5.fillRect(0, 0, this.colorBarWidth, this.spectrumHeight);

			g5.setColor(Color.black);

			int cr2 = this.colorBarWidth/2;

			// Draws the samples as a polyline around the strip's centre, one sample row per
			// spectrogram line height.
			for( int r = 1; r < amplitudes.length; r++ )
			{
				g5.drawLine(
					cr2 + (int)(amplitudes[r-1]*colorBarScale),
					(int)((r-1)*pixelsPerLine),
					cr2 + (int)(amplitudes[r]*colorBarScale),
					(int)(r*pixelsPerLine));

				if( break_ ) { break; }
			}

			g2.drawImage(this.colorBarImage, this.axisWidth, this.spectrumY, null);

			this.painted = true;
		}
		catch( Exception x ) { ErrorLog.report(x); }
	}

	@Override public void mouseDragged(MouseEvent ume)
	{
	}

	/**
	 * Hovering is cleared first, so a move outside the spectrogram turns the row plot off without
	 * repainting.
	 */
	@Override public void mouseMoved(MouseEvent ume)
	{
		try
		{
			this.hovering = false;

			if( !this.painted ) {
				return;
			}

			int x = ume.getX(); // cursor
			int y = ume.getY();

			try
			{
				// Only the left and top edges are checked; positions past the right or bottom are
				// clamped later when the row is picked.
				if( x < this.spectrumX ) { return; }

				if( y < this.spectrumY ) { return; }

				this.cursorX = x - this.spectrumX;
				this.cursorY = y - this.spectrumY;
				this.hovering = true;

				repaint();
			}
			catch( Exception z ) { throw z; }
		}
		catch( Exception x ) { ErrorLog.report(x); }
	}

	@Override public void mouseClicked(MouseEvent e)
	{
	}

	@Override public void mouseEntered(MouseEvent e)
	{
		try
		{
			// Takes keyboard focus whenever the mouse enters the panel.
			requestFocus();
		}
		catch( Exception x ) { ErrorLog.report(x); }
	}

	@Override public void mouseExited(MouseEvent e)
	{
	}

	@Override public void mousePressed(MouseEvent e)
	{
	}

	@Override public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * Shared by all panels and read once at the start of each paint to stop its drawing loops
	 * early.
	 */
	public static boolean interrupted;
}
