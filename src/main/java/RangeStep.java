/*
 * Edits one of the three range groups of an import Project. stop copies the group's values into
 * the fields, isRunning checks them, and start writes the fields back into the group. The group is
 * fixed at construction from the project's page counter.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Import wizard page for one value range: whether it is used, its first and last value. The
 * pages of a project edit its three range groups in the order they are made.
 */
public class RangeStep extends JPanel implements Lifecycle {
	protected Project project;
	protected String title;
	protected int group;
	protected JCheckBox usedBox = new JCheckBox();
	protected JTextField firstField = new JTextField();
	protected JTextField lastField = new JTextField();
	protected JLabel statusLabel = new JLabel(" ");

	public RangeStep(String title, Project project) {
		super(new BorderLayout());
		this.title = title;
		this.project = project;
		// The post-increment gives this page the count of pages made before it, then advances the
		// counter. The first page edits group 0 and the second group 1; the third and any later
		// page all fall into the else branches and share group 2.
		this.group = project.rangeSteps++;
		usedBox.setText(title);
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.add(new JLabel(""));
		form.add(usedBox);
		form.add(new JLabel("first"));
		form.add(firstField);
		form.add(new JLabel("last"));
		form.add(lastField);
		add(form, BorderLayout.NORTH);
		add(statusLabel, BorderLayout.SOUTH);
	}

	public void stop() {
		float[] range = getRange();
		usedBox.setSelected(isUsed());
		firstField.setText(Float.toString(range[0]));
		lastField.setText(Float.toString(range[1]));
	}

	/** a used range must not end before it starts */
	public boolean isRunning() {
		double first = FieldParser.parseDouble(firstField, 0.0, -1.0e12, 1.0e12);
		double last = FieldParser.parseDouble(lastField, 0.0, -1.0e12, 1.0e12);
		// An unchecked range always passes. With the box checked, first 5 and last 3 show "5.0 >
		// 3.0" in red and return false.
		boolean ok = !usedBox.isSelected() || first <= last;
		statusLabel.setForeground(ok ? Color.blue : Color.red);
		statusLabel.setText(ok ? " " : first + " > " + last);
		return ok;
	}

	public void start() {
		boolean used = usedBox.isSelected();
		float first = (float) FieldParser.parseDouble(firstField, 0.0, -1.0e12, 1.0e12);
		float last = (float) FieldParser.parseDouble(lastField, 0.0, -1.0e12, 1.0e12);
		// The project fields each group writes to are the same ones isUsed and getRange read back.
		if (group == 0) {
			project.xEnd = used;
			project.zEnd = first;
			project.xStart = last;
		} else if (group == 1) {
			project.yStart = used;
			project.yEnd = first;
			project.zStart = last;
		} else {
			project.zEnd2 = used;
			project.yEnd2 = first;
			project.dz = last;
		}
	}

	protected boolean isUsed() {
		return group == 0 ? project.xEnd : group == 1 ? project.yStart : project.zEnd2;
	}

	protected float[] getRange() {
		if (group == 0) return new float[] { project.zEnd, project.xStart };
		if (group == 1) return new float[] { project.yEnd, project.zStart };
		return new float[] { project.yEnd2, project.dz };
	}

	public void reset() {
	}

	public Preview getStatus() {
		return null;
	}
}
