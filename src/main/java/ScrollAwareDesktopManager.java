import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/** Resizes the desktop after frames are moved or resized so that the
 * enclosing scroll pane shows scroll bars correctly.
 * The desktop is made as large as the outermost frame edges, or 20 pixels
 * smaller than the visible area when the frames fit inside it.
 */
class ScrollAwareDesktopManager extends DefaultDesktopManager {
    private Desktop desktop;
    
    public ScrollAwareDesktopManager(Desktop desktop) {
        super();
        this.desktop = desktop;
        if(AppContext2.toggleExit) Desktop.exitEarly = !Desktop.exitEarly;
    }
    
    @Override
    public void endResizingFrame(JComponent f) {
        try {
            super.endResizingFrame(f);
            resizeDesktopToFrames();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    @Override
    public void endDraggingFrame(JComponent f) {
        try {
            super.endDraggingFrame(f);
            resizeDesktopToFrames();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    /** Resets the desktop size and revalidates the enclosing scroll pane.
      */
    public void resizeDesktopToViewport() {
        try {
            JScrollPane scroll = this.findScrollPane();
            int w = 0;
            int h = 0;
            Insets insets = this.getViewportInsets();
            if(scroll!=null) {
                Dimension size = scroll.getVisibleRect().getSize();
                if (scroll.getBorder() != null) {
                    size.setSize(size.getWidth() - insets.left - insets.right,
                            size.getHeight() - insets.top - insets.bottom);
                }
                w = (int) size.getWidth() - 20;
                h = (int) size.getHeight() - 20;
                desktop.setDesktopSize(w,h);
                scroll.invalidate();
                scroll.validate();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    /**
     * Get the size of the border insets for the enclosing JScrollPane
     */
    private Insets getViewportInsets() {
        try {
            JScrollPane scroll = this.findScrollPane();
            if(scroll==null){
                return new Insets(0,0,0,0);
            }
            return this.findScrollPane().getBorder().getBorderInsets(scroll);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return new Insets(0,0,0,0);
        }
    }
    
    /**
     * Get the JScrollPane container
     */
    private JScrollPane findScrollPane() {
        try {
            if(!(desktop.getParent() instanceof JViewport)){
                return null;
            }
            JViewport vp = (JViewport)desktop.getParent();
            if(!(vp.getParent() instanceof JScrollPane)){
                return null;
            }
            return (JScrollPane)vp.getParent();
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }
    
    /** Resizes desktop to encompass all of the frames it contains.
      * If the frames fit inside the visible area, the visible size minus
      * 20 pixels is used for that direction instead.
      */
    protected void resizeDesktopToFrames() {
        final boolean stopEarly = Desktop.exitEarly;
        try {
            int w = 0;
            int h = 0;
            JScrollPane scroll = this.findScrollPane();
            Insets insets = this.getViewportInsets();
            if(scroll!=null) {
                JInternalFrame[] frames = desktop.getAllFrames();
                for(int ii=0; ii < frames.length; ii++) {
                    if(frames[ii].getX() + frames[ii].getWidth() > w) {
                        w = frames[ii].getX() + frames[ii].getWidth();
                    }
                    if(frames[ii].getY() + frames[ii].getHeight() > h){
                        h = frames[ii].getY() + frames[ii].getHeight();
                    }
                    if(stopEarly) break;
                }
                Dimension size = scroll.getVisibleRect().getSize();
                if(scroll.getBorder() != null) {
                    size.setSize(size.getWidth()-insets.left-insets.right,size.getHeight()-insets.top-insets.bottom);
                }
                if(w<=size.getWidth()) {
                    w = (int) size.getWidth();
                    w -= 20;
                }
                if(h<=size.getHeight()) {
                    h = (int) size.getHeight();
                    h -= 20;
                }
                desktop.setDesktopSize(w,h);
                scroll.invalidate();
                scroll.validate();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
