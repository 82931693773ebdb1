/*
 * Edits the trace and sample selection of a Project in a grid of labelled fields. stop() copies
 * the project's current values into the fields. isRunning() checks that the trace range is in
 * order and shows the result in the status label. start() parses every field back into the project
 * through FieldParser, passing each field's fallback value and bounds.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Import wizard page for the traces and samples to take: the trace range (1-based, 0 leaves
 * that end open), reversed order, sample interval and count (0 keeps the file's), and the
 * scale and offset of the X and Y coordinates.
 */
public class ChannelStep extends JPanel implements Lifecycle {
	protected Project project;
	protected JTextField firstField = new JTextField();
	protected JTextField lastField = new JTextField();
	protected JCheckBox reverseBox = new JCheckBox("reverse");
	protected JTextField intervalField = new JTextField();
	protected JTextField countField = new JTextField();
	protected JTextField scaleXField = new JTextField();
	protected JTextField scaleYField = new JTextField();
	protected JTextField offsetXField = new JTextField();
	protected JTextField offsetYField = new JTextField();
	protected JLabel statusLabel = new JLabel(" ");

	public ChannelStep(Project project) {
		super(new BorderLayout());
		this.project = project;
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		// Labels and fields are paired by index, so both arrays must keep the same order and
		// length. The empty label sits beside the reverse check box, which carries its own text.
		String[] labels = { "first", "last", "", "interval", "samples", "scale x", "scale y", "offset x", "offset y" };
		java.awt.Component[] fields = { firstField, lastField, reverseBox, intervalField, countField,
			scaleXField, scaleYField, offsetXField, offsetYField };
		for (int i = 0; i < labels.length; i++) {
			form.add(new JLabel(labels[i]));
			form.add(fields[i]);
		}
		add(form, BorderLayout.NORTH);
		add(statusLabel, BorderLayout.SOUTH);
	}

	/**
	 * Loads the project's values into the fields, overwriting anything typed there.
	 */
	public void stop() {
		firstField.setText(Integer.toString(project.inlineStart));
		lastField.setText(Integer.toString(project.inlineEnd));
		reverseBox.setSelected(project.reverse);
		intervalField.setText(Float.toString(project.sampleInterval));
		countField.setText(Integer.toString(project.sampleCount));
		scaleXField.setText(Float.toString(project.scaleX));
		scaleYField.setText(Float.toString(project.scaleY));
		offsetXField.setText(Float.toString(project.offsetX));
		offsetYField.setText(Float.toString(project.offsetY));
	}

	/** the range is in order when both ends are given */
	public boolean isRunning() {
		int first = FieldParser.parseInt(firstField, 0, 0, Integer.MAX_VALUE);
		int last = FieldParser.parseInt(lastField, 0, 0, Integer.MAX_VALUE);
		// A 0 at either end leaves that end open, so the ends are compared only when both are
		// given. For example, first 5 and last 3 fails and shows "5 > 3" in red.
		boolean ok = first == 0 || last == 0 || first <= last;
		statusLabel.setForeground(ok ? Color.blue : Color.red);
		statusLabel.setText(ok ? " " : first + " > " + last);
		return ok;
	}

	/**
	 * Writes the fields back into the project. Decimal fields are parsed as double and narrowed to
	 * float.
	 */
	public void start() {
		project.inlineStart = FieldParser.parseInt(firstField, 0, 0, Integer.MAX_VALUE);
		project.inlineEnd = FieldParser.parseInt(lastField, 0, 0, Integer.MAX_VALUE);
		project.reverse = reverseBox.isSelected();
		project.sampleInterval = (float) FieldParser.parseDouble(intervalField, 0.0, 0.0, 1.0e6);
		// The sample count is bounded to 0..65535.
		project.sampleCount = FieldParser.parseInt(countField, 0, 0, 65535);
		project.scaleX = (float) FieldParser.parseDouble(scaleXField, 1.0, -1.0e9, 1.0e9);
		project.scaleY = (float) FieldParser.parseDouble(scaleYField, 1.0, -1.0e9, 1.0e9);
		project.offsetX = (float) FieldParser.parseDouble(offsetXField, 0.0, -1.0e12, 1.0e12);
		project.offsetY = (float) FieldParser.parseDouble(offsetYField, 0.0, -1.0e12, 1.0e12);
	}

	public void reset() {
	}

	/**
	 * This page offers no status notifier.
	 */
	public Preview getStatus() {
		return null;
	}
}
