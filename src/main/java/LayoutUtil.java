import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

/** Font helpers for panels: grow or shrink the text of a component tree, set a label's style. */
public class LayoutUtil {

	/**
	 * Changes the font size of the component by sizeDelta points (and its family when one is
	 * given), and of everything inside it when recursive is set.
	 */
	public static void configure(Component component, int sizeDelta, String family, boolean recursive) {
		Font font = component.getFont();
		if (font != null)
			component.setFont(new Font(family != null ? family : font.getFamily(), font.getStyle(), Math.max(1, font.getSize() + sizeDelta)));
		if (recursive && component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				configure(child, sizeDelta, family, true);
	}

	/** Sets the font style (Font.PLAIN, BOLD, ITALIC or both) of a component. */
	public static void setFontStyle(Component component, int style) {
		Font font = component.getFont();
		if (font != null)
			component.setFont(font.deriveFont(style));
	}
}
