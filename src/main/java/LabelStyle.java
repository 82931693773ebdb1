/*
 * Holds the text, font size, visibility and color of one chart label for the renderer that owns
 * it; the color starts as black.
 */
import java.awt.Color;

public class LabelStyle {
    
    final ChartRenderer owner;
    public String text;
    public int fontSize;
    public boolean visible;
    public Color color;
    
    protected LabelStyle(ChartRenderer owner) {
        this.owner = owner;
        this.color = Color.BLACK;
    }
}
