/*
 * Fires MainMenu3's items straight into its actionPerformed, with the item as the event source.
 * The constructor switches the shared AppContext2 singleton to advanced mode before building the
 * menu. Each test then reads the item's effect back from that context.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** MainMenu3's items, fired through its actionPerformed. */
public class RunMenuTest {
	AppContext2 context = AppContext2.getInstance();
	MainMenu3 menu;

	RunMenuTest() {
		context.advanced = true;
		menu = new MainMenu3(new JMenuBar());
	}

	void fire(Object item) {
		menu.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
	}

	@Test
	public void resetGivesTheProjectEmptyTables() {
		DataTable before = context.getPrimaryTable();
		fire(menu.m_resetItem);
		assertNotSame(before, context.getPrimaryTable());
	}

	@Test
	public void configureSetsTheRunParameters() throws Exception {
		// The configure action runs on its own thread, leaving the test thread free to poll the
		// showing windows for the dialog. The poll runs every 50 ms, for up to 100 tries or about
		// 5 s.
		Thread run = new Thread(() -> fire(menu.m_configureItem));
		run.start();
		ParameterDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof ParameterDialog) dialog = (ParameterDialog) w;
		}
		assertEquals(4, dialog.fields.length);
		dialog.fields[0].setText("3000");
		dialog.fields[1].setText("5");
		// OK is clicked on the event thread. join then waits up to 5 s for the action to end
		// before the parameters are read.
		SwingUtilities.invokeAndWait(dialog.okButton::doClick);
		run.join(5000);
		assertEquals(3000, context.parameters.size);
		assertEquals(25, context.parameters.step);
		assertEquals(20000, context.parameters.upperBound);
	}
}
