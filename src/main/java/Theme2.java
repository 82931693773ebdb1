import java.awt.Font;

/** The fonts used for painted text (plots, grids) and for menu items. */
public class Theme2 {
	public static Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	public static Font labelFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
	public static Font menuFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
}
