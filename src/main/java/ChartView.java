/*
 * A row or column of mutually exclusive radio buttons, one per name given to the constructor,
 * reports each click through its notifier and exposes the current choice as a zero-based index.
 * The buttons list and the button group hold the same buttons in the same order, so positions in
 * the list are the indices used by selectButton and getSelectedIndex.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ChartView extends BoxPanel implements ActionListener
{
	protected Preview notifier = new Preview();
	public Preview getNotifier() { return notifier; }

	protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
	protected ButtonGroup group = new ButtonGroup();
	
	public ChartView(Orientation orientation, String border, String... names)
	{
		super(orientation, 0, border);
	
		try
		{
			// Create the radio buttons
			for (String name : names)
			{
				JRadioButton button = new JRadioButton(name);
		
				addComponent(button, 0);
		
				button.addActionListener(this);
		
				group.add(button);
		
				buttons.add(button);
			}
	
			// The first button starts selected; with no names, get(0) throws, the exception is
			// logged and the filler is never added.
			buttons.get(0).setSelected(true);
	
			addFiller(10);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void selectButton(int index)
	{
		try
		{
			buttons.get(index).setSelected(true);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public int getSelectedIndex()
	{
		try
		{
			for (int i = 0; i < buttons.size(); i++ )
			{
				if (buttons.get(i).isSelected())
					return i;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		
		// Reached when no button is selected or an error occurred, so both look the same as the
		// first button being chosen.
		return 0;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			notifier.notifyListeners(this, null);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
}
