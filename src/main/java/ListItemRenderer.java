/*
 * Renders list cells through the default renderer, showing a Layer's toString text only while
 * Project2.hideLabels is false and blanking every other cell, including values that are not
 * Layers.
 */
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ListItemRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		
		 JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		 
		 if (value instanceof Layer) {
			 label.setText(((Layer)value).toString());
			 if (!Project2.hideLabels) return label;
		 }
		 label.setText("");
	    
	
	    return label;
	}
}
