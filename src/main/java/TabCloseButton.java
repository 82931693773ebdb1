/*
 * Draws a small square button with a cross and, when pressed, removes from its tabbed pane the tab
 * whose header component is the TabHeaderPanel it was built with. The pane is reached through the
 * panel's tabbedPaneRef, so the button acts only while that reference yields a pane. Setup and
 * painting errors are logged rather than thrown.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

/*
 * Button that closes the tab of its tab header panel.
 */
class TabCloseButton extends JButton implements ActionListener {

	private BasicStroke stroke = new BasicStroke(2);
	final TabHeaderPanel myTabHeaderPanel;

	public TabCloseButton(TabHeaderPanel tabPanel) {
		myTabHeaderPanel = tabPanel;
		try {
			// 17 pixels square; paintComponent insets the cross by 6 pixels, so its lines run from
			// (6,6) to (10,10) and from (10,6) to (6,10).
			final int size = 17;
			setPreferredSize(new Dimension(size, size));
			setUI(new BasicButtonUI());
			// transparent background
			setContentAreaFilled(false);
			setFocusable(false);
			setBorder(BorderFactory.createEtchedBorder());
			setBorderPainted(false);
			this.addMouseListener(TabHeaderPanel.getClickListener());
			setRolloverEnabled(true);

			// Registers the button as its own listener so that a click runs actionPerformed.
			addActionListener(this);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void actionPerformed(ActionEvent e) {
		try {
			JTabbedPane tabbedPaneX = myTabHeaderPanel.tabbedPaneRef.get();
			if (tabbedPaneX == null) {
				return;
			}
			// Swing returns -1 when the panel is not a tab component of this pane, and then
			// nothing is removed.
			int i = tabbedPaneX.indexOfTabComponent(myTabHeaderPanel);
			try {
				if (i != -1) {
					tabbedPaneX.remove(i);
				}
			} catch (Exception ex) {
				throw ex;
			}
		} catch (Exception nppe) {
			ErrorLog.log(nppe);
		}
	}

	// Does nothing, so the UI set in the constructor is kept.
	public void updateUI() {
	}

	//paint the cross
	@Override
	protected void paintComponent(Graphics g) {
		try {
			super.paintComponent(g);
			// Works on a copy so that the translation and stroke do not carry over to g; the copy
			// is disposed after both lines are drawn.
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				if (getModel().isPressed()) {
					// Shifts the cross one pixel down and to the right while the button is
					// pressed.
					g2.translate(1, 1);
				}
			} catch (Exception npe) {
				throw npe;
			}
			try {
				g2.setStroke(stroke);
				g2.setColor(Color.BLACK);
				if (getModel().isRollover()) {
					g2.setColor(Color.MAGENTA);
				}
			} catch (Exception npe) {
				throw npe;
			}
			int delta = 6;
			g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
			g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
			g2.dispose();
		} catch (Exception npe) {
			ErrorLog.log(npe);
		}
	}
}
