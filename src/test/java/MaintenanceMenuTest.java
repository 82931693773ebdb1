import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

/** MainMenu2's items, fired through its actionPerformed. */
public class MaintenanceMenuTest {
	MainMenu2 menu = new MainMenu2(new JMenuBar());

	void fire(Object item) {
		menu.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
	}

	@Test
	public void refreshTellsTheProjectsListeners() {
		Object[] heard = new Object[1];
		AppContext2.getInstance().addListener((source, data) -> heard[0] = source);
		fire(menu.refreshItem);
		assertSame(AppContext2.getInstance(), heard[0]);
	}

	@Test
	public void loadShowsTheRecordHeaders() {
		DataSource source = AppContext2.getInstance().getDataSource();
		DataTable2 kept = source.table;
		source.table = new DataTable2();
		int column = source.table.addColumn("sx", DataType.Int);
		source.table.setInt(source.table.addRow(), column, 1250);
		fire(menu.loadItem);
		source.table = kept;
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof ToolPanel && frame.isVisible()) {
				assertEquals("sx", ((ToolPanel) frame).view.getColumnName(0));
				assertEquals(1250, ((ToolPanel) frame).view.getValueAt(0, 0));
				frame.dispose();
				return;
			}
		}
		fail("no table window");
	}

	@Test
	public void floatTestReadsBackWhatItWrites() {
		byte[] word = new byte[4];
		float[] value = new float[1];
		for (float f : new float[] { 0.001f, 1f, -118.625f, 1.0e7f }) {
			menu.encodeFloat(f, word);
			FloatConverter.toFloats(word, value);
			assertEquals(f, value[0], Math.abs(f) * 1e-6);
		}
	}
}
