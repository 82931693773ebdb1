/*
 * Wraps one Swing component in an 800 by 700 internal frame that can be resized, closed, maximized
 * and iconified. The component is added to a BorderLayout content pane under a constraint string
 * built once in the static initializer, and getContent returns that same component.
 */
import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame
{
	protected JComponent content;

	public ContentFrame(JComponent component, String title)
	{
		super(title, true, true, true, true);
		try
		{
			this.content = component;
			
			this.setSize(800, 700);
			this.getContentPane().setLayout(new BorderLayout());
			// The static field is set before any instance is built, so the constraint is ready
			// here; an exception while adding is logged rather than thrown, which leaves a frame
			// with no content.
			this.getContentPane().add(content, strings);
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}
	
	public JComponent getContent()
	{
		return content;
	}
                
        private static final String strings;
        // XOR-decodes the stored layout constraint
        static
        {
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 35;
                }
                // The key depends only on the character's position modulo 5, so the five keys
                // repeat every five characters.
                chars[i] = (char) (chars[i] ^ key);
            }
            // intern yields the pooled instance, so the constraint is identical to any equal
            // string literal.
            strings = new String(chars).intern();
        }
}
