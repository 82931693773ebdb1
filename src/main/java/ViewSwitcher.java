/*
 * Each addView puts a view's ToolItem, its button and its card at the same index of items, buttons
 * and the card panel, with the card named after the view's kind; a button click looks up its index
 * and shows the card of that item's kind.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Shows one of several views at a time: a row of buttons, one per view (its ToolItem), above the
 * view chosen. The first view added is shown first.
 */
public class ViewSwitcher extends JPanel implements ActionListener {

	protected ArrayList<ToolItem> items = new ArrayList<ToolItem>();
	protected ArrayList<JToggleButton> buttons = new ArrayList<JToggleButton>();
	protected ButtonGroup group = new ButtonGroup();
	protected JPanel buttonRow = new JPanel(new GridLayout(1, 0));
	protected CardLayout cards = new CardLayout();
	protected JPanel views = new JPanel(cards);

	public ViewSwitcher() {
		super(new BorderLayout());
		add(buttonRow, BorderLayout.NORTH);
		add(views, BorderLayout.CENTER);
	}

	public void addView(ViewKind kind, Component view, String label) {
		ToolItem item = new ToolItem(this);
		item.model = kind;
		item.label = label;
		item.component = (JComponent) view;
		item.row = 0;
		item.column = items.size();
		items.add(item);
		JToggleButton button = new JToggleButton(label);
		button.setToolTipText(kind.name());
		button.addActionListener(this);
		group.add(button);
		buttons.add(button);
		buttonRow.add(button);
		// A null view gets an empty panel as its card, so its button still has a card to show.
		views.add(view == null ? new JPanel() : view, kind.name());
		// CardLayout shows the first card added, so selecting the first button keeps button and
		// view in step.
		if (items.size() == 1)
			button.setSelected(true);
	}

	public void actionPerformed(ActionEvent e) {
		int index = buttons.indexOf(e.getSource());
		if (index >= 0)
			cards.show(views, items.get(index).model.name());
	}
}
