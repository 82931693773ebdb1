/*
 * Holds one labelled colour entry owned by a Theme; it starts black, and callers set its other
 * fields directly.
 */
import java.awt.Color;

public class ColorTag  {
    protected ColorTag(Theme owner)
    {
        this.owner = owner;
        color = Color.BLACK;
    }
    public String label;
    public Color color;
    public int priority;
    public boolean visible;
    final Theme owner;
}
