import java.awt.Color;

//
//	INFORMATION:
//		This class holds the style of a series
//
public class SeriesStyle
{
    public TransectProfile series;
    public Color color;
    final Chart owner;

    //	Constructor
    //
    protected SeriesStyle( final Chart owner )
    {
        this.owner = owner;
        this.series = null;
        this.color = Color.RED;
    }
}
