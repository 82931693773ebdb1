/*
 * Paints each icon anew on every call: a 12-pixel square transparent image with a dark grey pole
 * and a coloured flag.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Small painted flag icons in the four mark colours. */
public class Icons {

	protected static Icon flag(Color color) {
		BufferedImage image = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.darkGray);
		// The pole runs the full height at x 1; the 9 by 6 flag sits right of it near the top,
		// from x 2 to 10.
		g.drawLine(1, 0, 1, 11);
		g.setColor(color);
		g.fillRect(2, 1, 9, 6);
		g.dispose();
		return new ImageIcon(image);
	}

	public static Icon getRedFlagIcon() { return flag(Color.red); }

	public static Icon getGreenFlagIcon() { return flag(Color.green); }

	public static Icon getYellowFlagIcon() { return flag(Color.yellow); }

	public static Icon getBlueFlagIcon() { return flag(Color.blue); }
}
