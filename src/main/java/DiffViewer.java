import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
* Viewer that compares two overlay layers,
* either toggled or side by side with a
* split-line that follows the mouse.
*/
public class DiffViewer extends JPanel implements ComponentListener,
MouseMotionListener, MouseListener {

	// Internal

	/** shared plot-buffer */
	public ChartModel2 buffer=new ChartModel2(30);

	/** shared viewport */
	public Viewport2 canvas=new Viewport2();

	/** layer-slots for overlay-display */
	public ArrayList<OverlayLayer> slots=new ArrayList<OverlayLayer>();

	// State

	/** diffmode */
	public DiffMode mode=DiffMode.Toggle;

	/** current slot for viewing */
	public int currentIndex=0;

	/** split coordinate for diffing */
	public int splitX=0;

	// Refs

	/** main-panel */
	final DiffPanel panel;

	// Methods

	/** create panel */
	public DiffViewer(DiffPanel panel) {
		super();
		this.panel=panel;
		try {
			this.canvas.setKind(LayerKind.Inverted);

			this.slots.add(new OverlayLayer(panel,this.buffer,this.canvas));
			this.slots.add(new OverlayLayer(panel,this.buffer,this.canvas));

			this.addComponentListener(this);
			this.addMouseMotionListener(this);
			this.addMouseListener(this);
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	public void mouseClicked(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
		try {
			this.requestFocus();

		}
		catch (Exception ex) {
			ErrorLog.log(ex);	
		}
	}
	public void mouseExited(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseDragged(MouseEvent e) {
	}
	public void mouseMoved(MouseEvent e) {
		try {
			if (this.mode==DiffMode.SideBySide) {
				this.splitX=e.getX();
				this.repaint();
			}
		}
		catch (Exception ex) {
			ErrorLog.log(ex);	
		}
	}

	/** colour range of both slots: fixed to lower..upper (mode 1) or fitted to the data (mode 0) */
	public void setRange(int mode, double lower, double upper) {
		this.buffer.resetRange();
		this.buffer.setRange(lower, upper);
		this.buffer.setRangeEnabled(mode == 1);
		for (OverlayLayer s1:this.slots) { s1.layer.needsUpdate = true; s1.layer.update(); }
	}

	/** clear the data of all slots */
	public void resetSlots() {
		int flag=PlotFlags.flag;
		try {
			// reset all slots
			for (OverlayLayer s1:this.slots) {
				// clear the data
				s1.style.setData((DataSet)null);

				if (flag!=0) {
					break;
				}
			}
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	/** set content of one slot */
	public void showSlot(int slotIndex, String slotLabel, DataSet slotData) {
		try {
			if (slotLabel==null) {
				slotLabel="";
			}

			// fill the slot
			OverlayLayer slot=this.slots.get(slotIndex);
			slot.title=slotLabel;
			slot.style.setData(slotData);
			slot.layer.needsUpdate = true;

			// tell our plotter-buffer
			slot.layer.update();

			// apply scaling?
			if (slot.layer.getXAxis().isValid()) {
				this.canvas.setXRange(slot.layer.getXAxis().getMin(),slot.layer.getXAxis().getMax());
				this.canvas.setYRange(slot.layer.getYAxis().getMin(),slot.layer.getYAxis().getMax());
			}

			// adjust size
			this.canvas.setSize(this.getSize().width,this.getSize().height);
			this.canvas.update();
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	/** paint the diff */
	public void paintComponent(Graphics g1) {
		try {
			// update our viewport
			this.canvas.update();

			// get resources
			Graphics2D g2=(Graphics2D)g1;
			g2.setFont(Theme2.font);

			// get text-size
			int tall=g2.getFontMetrics().getHeight();

			if (this.mode==DiffMode.Toggle) {
				// current layer
				OverlayLayer s1=this.slots.get(this.currentIndex);
				g2.drawImage(s1.layer.getImage(),0,0,null);
	
				// simple title
				int x=this.canvas.getPixelWidth()/2-g2.getFontMetrics().stringWidth(s1.title)/2;
				g2.setColor(Color.BLACK);
				g2.drawString(s1.title,x,20);
			}
			else {
				// get viewport
				int y0=0;
				int y1=this.getSize().height;

				int x0=0;
				int x1=this.getSize().width;

				// get side
				int x=Math.max(this.splitX,x0);
				int x2=Math.min(this.splitX,x1-1);

				// get the two images
				BufferedImage i0=this.slots.get(0).layer.getImage();
				BufferedImage i1=this.slots.get(1).layer.getImage();

				// draw left (0) part
				if (x2>x0+1) {
					g2.drawImage(i0,x0,y0,x2-1,y1-1,x0,y0,x2-1,y1-1,null);
				}

				// draw right (1) part
				if (x2<x1-1) {
					g2.drawImage(i1,x2,y0,x1-1,y1-1,x2,y0,x1-1,y1-1,null);
				}

				// draw split-line
				g2.setColor(Color.yellow);
				g2.drawLine(x2,y0,x2,y1);
			}
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}

	public void componentHidden(ComponentEvent p1) {
	}
	public void componentMoved(ComponentEvent p1) {
	}
	public void componentResized(ComponentEvent p1) {
		try {
			// update our viewport
			this.canvas.setSize(this.getSize().width,this.getSize().height);
			this.canvas.update();
		
			// repaint
			this.repaint();
		}
		catch (Exception e) {
			ErrorLog.log(e);	
		}
	}
	public void componentShown(ComponentEvent p1) {
	}

}
