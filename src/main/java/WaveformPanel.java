/*
 * Draws a vertical stack of equal-height tracks, each a Theme rendering a column of the current
 * DataTable, with a vertical marker line that follows the mouse. Up to ten Theme objects are
 * created, but only the first trackCount are painted or hit-tested. A mouse press goes first to
 * each visible track's handleClick; if none takes it, pressing a track that is on opens a popup of
 * the source's column names, and picking an item sets or clears that track's column.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

//--------------------------------------------------------------------------------
// Shows a stack of tracks, each plotting a column of the data source
//--------------------------------------------------------------------------------
public class WaveformPanel extends JPanel implements
	ActionListener,
	ComponentListener,
	KeyListener,
	MouseWheelListener,
	MouseMotionListener,
	MouseListener
{
	/**
	 * Filled only in the constructor within this class, so its size is the upper bound that
	 * setTrackCount clamps to.
	 */
	protected ArrayList<Theme> tracks = new ArrayList<Theme>();

	// This value controls how many tracks are visible but the maximum limit is
	// always the size of the tracks array. By default the trackCount is always
	// three but the method setTrackCount allows this to change
	protected int trackCount = 3;

	/**
	 * Marker position in pixels; it starts left of the visible area, so no line shows until the
	 * mouse first moves.
	 */
	public int markerX = -9;
	protected DataTable source;
	protected JPopupMenu popupMenu = null;
	/**
	 * Index of the track whose popup was last opened; actionPerformed applies the chosen item to
	 * this track.
	 */
	protected int popupTrack = 0;

    public WaveformPanel()
    {
    	super();
    	
    	try
    	{
	    	for (int i = 0; i < 10; i++)
	    	{
	    		tracks.add(new Theme());
	    		
	    		if (singleStep)
	    			break;
	    	}
	
	    	addComponentListener(this);
			addMouseMotionListener(this);
			addMouseWheelListener(this);
			addMouseListener(this);
			addKeyListener(this);
    	}
    	catch (Exception ex)
    	{
    		ErrorLog.log(ex);
    	}
    }
    
	public int getTrackCount() { return trackCount; }
	public void setTrackCount(int value)
	{
		// Value must be 1 .. tracks.size()
		
		trackCount = Math.max(value, 1);
		// Clamped rather than rejected: with ten tracks, 0 becomes 1 and 25 becomes 10.
		trackCount = Math.min(trackCount, tracks.size());
		
		repaint();
	}
    
    public void setSource(DataTable source)
    {
    	try
    	{
	    	// A null source is passed on to every track as well
	    	this.source = source;
	    	
			for (Theme track : tracks)
			{
				track.setSource(source);
				
				if (singleStep)
					break;
			}
    	}
    	catch (Exception ex)
    	{
    		ErrorLog.log(ex);
    	}
    }

	public boolean isTrackOn(int track)
	{
		try
		{
			// An out-of-range index is logged and reported as false.
			return tracks.get(track).isOn();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		
		return false;
	}
	
	public void setTrackOn(int i, boolean value)
	{
		try
		{
			tracks.get(i).setOn(value);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void setTrackColor(int i, Color value)
	{
		try
		{
			tracks.get(i).setColor(value);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void clearTrack(int i)
	{
		try
		{
			tracks.get(i).clear();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void setTrackLabel(int i, String s)
	{
		try
		{
			tracks.get(i).setColumn(s);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void paintComponent(Graphics g)
    {
    	try
    	{
    		Dimension size = getSize();
    		Graphics2D g2 = (Graphics2D)g;
    		
			// Integer division leaves leftover rows unpainted at the bottom, e.g. a height of 100
			// over 3 tracks gives 33 each and 1 spare row.
			int h = size.height / trackCount;
			
	    	// Draw the plots
	    	for (int i = 0; i < trackCount; i++ )
	    	{
				int y = i * h;
				
				// Each track is told its band's offset and size, and its image is drawn into that
				// band.
				g2.drawImage(tracks.get(i).render(0, y, size.width, h), 0, i * h, null);
				
				if (singleStep)
					break;
	    	}
	    	
			g2.setColor(Color.lightGray);
			g2.setStroke(Strokes.thin);
			
			// Drawn after the tracks so the marker sits on top of every plot.
			g2.drawLine(markerX, 0, markerX, size.height);
    	}
    	catch (Exception ex)
    	{
    		ErrorLog.log(ex);
    	}
    }
	
    protected void setMarkerX(int x)
    {
    	try
    	{
    		markerX = x;
    		
    		repaint();
    	}
    	catch (Exception ex)
    	{
    		ErrorLog.log(ex);
    	}
    }

	public void componentHidden(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentResized(ComponentEvent e)
	{
		try
		{
			repaint();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void componentShown(ComponentEvent e)
	{
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}
		
	public void mouseEntered(MouseEvent e)
	{
		try
		{
			// Taking focus when the mouse enters lets this panel receive the key events it listens
			// for.
			requestFocus();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void mouseExited(MouseEvent e)
	{
	}
	
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (!(e.getSource() instanceof NamedMenuItem2))
				return;
			
			NamedMenuItem2 item = (NamedMenuItem2)e.getSource();
	
			// A pinned item, the first entry of the popup, clears the track; any other item sets
			// the track's column to that item's text.
			if (item.pinned)
				tracks.get(popupTrack).clear();
			
			if (!item.pinned || singleStep)
				tracks.get(popupTrack).setColumn(item.text);
			
			repaint();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Static and shared by all instances; when true, each loop over tracks or column names in this
	 * class stops after its first element.
	 */
	public static boolean singleStep = false;
	
	protected void showTrackPopup(int i, MouseEvent e)
	{
		try
		{
			// A new menu is built on every call so it lists the source's current column names,
			// with the pinned entry first and separated from them.
			popupMenu = new JPopupMenu();
	
			NamedMenuItem2 item = new NamedMenuItem2(strings[0]);
	
			item.setText(strings[0]);
	
			item.addActionListener(this);
			item.pinned = true;
	
			popupMenu.add(item);
	
			popupMenu.addSeparator();
	
			for (String name : source.getColumnNames())
			{
				item = new NamedMenuItem2(name);
				item.setText(name);
				item.addActionListener(this);
	
				popupMenu.add(item);
				
				if (singleStep)
					break;
			}
	
			popupTrack = i;
	
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
			popupMenu.setVisible(true);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
		
	public void mousePressed(MouseEvent e)
	{
		try
		{
			// First pass: a visible track that handles the click consumes it, and the panel
			// repaints and stops there.
			for (int i = 0; i < trackCount; i++)
			{
				Theme track = tracks.get(i);
		
				if (track.handleClick(e.getX(), e.getY()))
				{
					repaint();
					
					return;
				}
	
				if (singleStep)
					break;
			}
	
			// With no source there are no columns to offer, so only the first pass runs.
			if (source == null)
				return;
	
			for (int i = 0; i < trackCount; i++)
			{
				// Second pass: the first visible track under the pointer opens the column popup
				// when it is on, and shows an error dialog when it is off.
				if (tracks.get(i).hitTest(e.getX(), e.getY()))
				{
					if (tracks.get(i).isOn())
					{
						showTrackPopup(i, e);
						
						if (!singleStep)
							return;
					}
					
					JOptionPane.showMessageDialog(null, strings[2], strings[1], JOptionPane.ERROR_MESSAGE);
					
					return;
				}
	
				if (singleStep)
					break;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	public void mouseReleased(MouseEvent e)
	{
	}

	public void keyPressed(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void mouseDragged(MouseEvent e)
	{
	}
	
	public void mouseMoved(MouseEvent e)
	{
		try
		{
			// Each mouse move repaints the whole panel to move the marker line.
			setMarkerX(e.getX());
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void mouseWheelMoved(MouseWheelEvent e)
	{
	}

	private static final String[] strings;

	// Decoded once when the class loads
	static
	{
		// Each entry's characters are XOR-ed with this five-value key in rotation, so character j
		// uses key[j % 5], and the results are interned.
		final int[] key = { 127, 35, 124, 84, 35 };
		String[] encoded = {
			"",
			"",
			"",
		};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char) (chars[j] ^ key[j % 5]);
			strings[i] = new String(chars).intern();
		}
	}
}
