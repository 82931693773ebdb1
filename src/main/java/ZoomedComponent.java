/*
 * Pairs a JComponent with its Host and a zoom raised to at least 2.0, so 0.5 becomes 2.0; width,
 * height and count start at 0.
 */
import javax.swing.JComponent;

public class ZoomedComponent
{
    public ZoomedComponent(Host owner, JComponent component, double zoom)
    {
        this.owner = owner;
        this.component = null;
        this.zoom = 100.0;
        this.zoom = Math.max(zoom, 2.0);
        this.component = component;
    }

    final Host owner;
    public JComponent component;
    public double zoom;
    public int width;
    public int height;
    public int count;
}
