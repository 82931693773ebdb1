/*
 * Builds real Swing components and checks the kit's contracts on them. These are BoxPanel and
 * FormGrid layout inside a packed JFrame, and the notices from ChartView and ColumnSelector as
 * logged by a Recorder. They also cover EventBus delivery past a throwing listener, and
 * FieldParser clamping out-of-range input or falling back on bad input.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The UI kit's own rules: form layout, selector and bus notifications, number fields. */
public class UiKitTest {

	/** Records what a listener was told. */
	static class Recorder implements SelectionListener, ChangeListener2 {
		/**
		 * A flat log: each call appends two entries, so the tests compare it against pairs in call
		 * order.
		 */
		ArrayList<Object> heard = new ArrayList<Object>();
		public void onChange(Object source, Object data) { heard.add(source); heard.add(data); }
		public void onEvent(EventType type, Object source, Object data) { heard.add(type); heard.add(data); }
	}

	@Test
	public void formLaysOutRowsBelowEachOther() {
		BoxPanel panel = BoxPanel.create(3, "Form");
		FormGrid grid = panel.addGrid(0, null, 0);
		JLabel l1 = new JLabel("first"), l2 = new JLabel("second");
		JTextField f1 = new JTextField("1"), f2 = new JTextField("2");
		grid.addRow(0, l1, f1);
		grid.addRow(1, l2, f2);
		JButton button = panel.addButton("Apply", null, 10);
		panel.addFiller(10);
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.pack();
		// Sets the width to 400 and adds 200 px of height, so the layout has spare space to hand
		// out.
		frame.setSize(new Dimension(400, frame.getHeight() + 200));
		frame.validate();
		assertTrue(l2.getY() > l1.getY());
		// Each field must start at or to the right of its label's right edge.
		assertTrue(f1.getX() > l1.getX() + l1.getWidth() - 1);
		assertEquals(f1.getX(), f2.getX());
		// The button must sit at least 10 px below the grid, the gap passed to addButton.
		assertTrue(button.getY() >= grid.getY() + grid.getHeight() + 10);
		// the extra height goes to the filler, not to the one-line fields
		assertEquals(f1.getPreferredSize().height, f1.getHeight());
		frame.dispose();
	}

	@Test
	public void chartViewReportsTheClickedButton() {
		ChartView view = new ChartView(Orientation.Vertical, "Mode", "a", "b", "c");
		Recorder recorder = new Recorder();
		view.getNotifier().addListener(recorder);
		((JRadioButton) view.getComponent(2)).doClick();
		assertEquals(2, view.getSelectedIndex());
		// One onChange call, with the view as source and null as data.
		assertEquals(Arrays.asList(view, null), recorder.heard);
	}

	@Test
	public void columnSelectorReportsSelectionsButNotNewItems() {
		ColumnSelector selector = new ColumnSelector();
		Recorder recorder = new Recorder();
		selector.getNotifier().addListener(recorder);
		selector.setItems(new ArrayList<String>(Arrays.asList("x", "y", "z")));
		// Filling the list alone must send no notice.
		assertTrue(recorder.heard.isEmpty());
		selector.setSelectedName("y");
		assertEquals(Arrays.asList(selector, "y"), recorder.heard);
		// the selection survives new items that still hold it
		selector.setItems(new ArrayList<String>(Arrays.asList("y", "w")));
		assertEquals("y", selector.getSelectedName());
	}

	@Test
	public void eventBusDeliversToEveryListenerEvenAfterAFailure() {
		// The throwing listener is registered before the recorder, but the recorder must still
		// hear the post.
		ChangeListener2 failing = (type, source, data) -> { throw new IllegalStateException("listener fault"); };
		Recorder recorder = new Recorder();
		EventBus.getInstance().register(failing);
		EventBus.getInstance().register(recorder);
		EventBus.post(EventType.ColumnsModified, this, "t1");
		assertEquals(Arrays.asList(EventType.ColumnsModified, "t1"), recorder.heard);
	}

	@Test
	public void fieldParserKeepsNumbersInBoundsAndFallsBack() {
		// Arguments are field, fallback, lower bound and upper bound. " 12.5 " is trimmed to 12.5,
		// 500 is clamped to 100, and text that is not a number gives the fallback 1.0.
		assertEquals(12.5, FieldParser.parseDouble(new JTextField(" 12.5 "), 1.0, 0.0, 100.0));
		assertEquals(100.0, FieldParser.parseDouble(new JTextField("500"), 1.0, 0.0, 100.0));
		assertEquals(1.0, FieldParser.parseDouble(new JTextField("abc"), 1.0, 0.0, 100.0));
		// "3.5" yields 20, the lower bound rather than the fallback 0. -4 lies inside -10..10 and
		// is kept.
		assertEquals(20, FieldParser.parseInt(new JTextField("3.5"), 0, 20, 200));
		assertEquals(-4, FieldParser.parseInt(new JTextField("-4"), 0, -10, 10));
	}
}
