/*
 * Shows a vertical stack of plot panes, one per profile, each drawn in its own colour. The
 * constructor builds each PlotPanel with two session layers: a LayerResult marker and a PaneFlag.
 * It keeps the pane, marker and flag in three lists that share the same index. The layout manager
 * is null, so layoutPanes sets every pane's bounds by hand. It runs at construction, on each
 * resize and from setVisibleCount, and shows only the first visibleCount panes at equal heights.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * panel for displaying a stack of profiles in different color panes
 */
public class ColorPaneStack extends JPanel implements ComponentListener {

    // variables...
    public int visibleCount;
    /**
     * Entry n of markers, panels and flags all belong to pane n; setAllEnabled and layoutPanes
     * rely on this shared indexing.
     */
    public ArrayList<LayerResult> markers;
    // each panel has it's own flag 
    public ArrayList<PlotPanel> panels;
    public ArrayList<PaneFlag> flags;

     /**
     * create stack
     * 
     * @param paneCount initial number of panes in stack
     */
    public ColorPaneStack (int paneCount) {

        super();
        // Starts with one visible pane; layoutPanes clamps any later value into the range 1 to
        // panels.size().
        this.visibleCount = 1;
        this.markers = new ArrayList<>();
        this.panels = new ArrayList<>();
        this.flags = new ArrayList<>();

        try {

            // init...
            setLayout(null);

            // make panels
            for (int n = 0; n < paneCount; n++) {

                // init...
                LayerResult marker = new LayerResult(null);
                // The marker records its own position in the stack.
                marker.index = n;
                PlotPanel pane = new PlotPanel(false);
                // The flag is added to the list before the addLayer call below, because that call
                // fetches it with flags.get(n).
                this.flags.add(new PaneFlag());

                // add pane to model, ordered
                pane.getSession().addLayer(marker, ProfileLayer.DEFAULT);
                // The marker and the flag are registered with different second arguments,
                // ProfileLayer.DEFAULT and -9999.
                pane.getSession().addLayer(this.flags.get(n), -9999);

                // set pane to color
                Color c = Color.BLACK;
                // The colour comes from the index: panes 0 to 4 get red, blue, magenta, yellow and
                // cyan, and pane 5 or later stays black.
                if (n==0) c = Color.RED;
                if (n==1) c = Color.BLUE;
                if (n==2) c = Color.MAGENTA;
                if (n==3) c = Color.YELLOW;
                if (n==4) c = Color.CYAN;
                marker.color = c;
                pane.setStroke(Strokes.forColor(c));

                // add to stack
                this.panels.add(pane);
                this.markers.add(marker);
                // With a null layout the pane keeps zero bounds until layoutPanes places it.
                add(pane);

                // done?
                if (Project2.singlePass) break;

            }

            // make it a live one
            addComponentListener(this);
            // This first layout uses the current size, which may still be zero; the listener added
            // just above lays the panes out again once a resize arrives.
            layoutPanes();

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
     /**
     * enables or disabled all pane flags
     */
    public void setAllEnabled (boolean enable) {
    
        try {
            for (int n = 0; n < this.flags.size(); n++) {
                // Walks the flags list but indexes panels with the same n, so both lists must be
                // the same length; each refresh redraws its session with the new flag state.
                flags.get(n).isEnabled = enable;
                panels.get(n).getSession().refresh();
                if (Project2.singlePass) break;
            }
        
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        
    }

    
    // unused
    @Override
    public void componentHidden(ComponentEvent event) {}
    
    @Override
    public void componentMoved(ComponentEvent event) {}

    @Override
    public void componentResized(ComponentEvent event) {
        try {
            // Re-runs the layout so the visible panes keep filling the whole stack.
            layoutPanes();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    // unused
    @Override
    public void componentShown(ComponentEvent event) {} 
    
    /**
     * layout panes
     */
    public void layoutPanes () {
        
        try {
            
            // init
            int width = getSize().width;
            int height = getSize().height;
            // Clamps the stored count, for example 0 becomes 1, and 9 becomes 5 when there are
            // five panels.
            this.visibleCount = Math.max(1, this.visibleCount);
            this.visibleCount = Math.min(this.visibleCount, panels.size());
            // Integer division: a height of 301 with 4 visible panes gives 75 pixels each, at tops
            // 0, 75, 150 and 225, leaving one pixel unused at the bottom.
            int paneHeight = height / visibleCount;
            
            // hide panes beyond the visible count
            for (int n = 0; n < panels.size(); n++) {
                try {
                    PlotPanel pane = panels.get(n);
                    boolean isVisible = n < this.visibleCount;
                    pane.setVisible(isVisible);
                } catch (Exception ex) {
                    throw ex;
                }
                if (Project2.singlePass) break;
            }
            
            // position only those needed
            int top = 0;
            // Only visible panes are repositioned; hidden panes keep their old bounds.
            for (int n = 0; n < visibleCount; n++) {
                
                // get pane
                PlotPanel pane = panels.get(n);
                
                // position it
                pane.setBounds(0, top, width, paneHeight);
                
                // end...
                top += paneHeight;
                if (Project2.singlePass) break;
            }
            
        } catch (Exception ex) {
           ErrorLog.log(ex);
        }
        
    }
        
    /**
     * set pane count
     */
    public void setVisibleCount (int count) {
        try {
            // The raw count is stored here and clamped by layoutPanes.
            this.visibleCount = count;
            layoutPanes();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
}
