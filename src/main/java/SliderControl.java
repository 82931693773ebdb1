import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A labelled slider with a text field for one value within [min, max], the control the modules'
 * settings panels use. The value stays within its bounds whether it is dragged or typed; the
 * owner hears of each change (onUpdate) once the slider is let go or the typed value is entered.
 */
public class SliderControl extends JPanel implements ChangeListener, ActionListener {
	/**
	 * The slider runs from 0 to STEPS, mapped linearly onto [min, max]; e.g. min 0 and max 10 put
	 * position 250 at 2.5.
	 */
	protected static final int STEPS = 1000;

	protected Configurable owner;
	protected double min;
	protected double max;
	protected double value;
	protected JSlider slider;
	protected JTextField field = new JTextField(7);
	protected boolean updating;

	/**
	 * @param tip tool tip of the control (may be null)
	 * @param orientation JSlider.HORIZONTAL (0) or VERTICAL
	 */
	public SliderControl(Configurable owner, String tip, String label, int orientation, double value, double min, double max) {
		super(new BorderLayout(5, 2));
		this.owner = owner;
		// Bounds given in either order are put in order.
		this.min = Math.min(min, max);
		this.max = Math.max(min, max);
		slider = new JSlider(orientation, 0, STEPS, 0);
		add(new JLabel(label), BorderLayout.NORTH);
		add(slider, BorderLayout.CENTER);
		add(field, BorderLayout.EAST);
		setToolTipText(tip);
		setValue(value);
		slider.addChangeListener(this);
		field.addActionListener(this);
	}

	public double getValue() {
		return value;
	}

	/** sets the value, kept within the bounds, without telling the owner */
	public void setValue(double value) {
		this.value = Math.min(max, Math.max(min, value));
		// The flag makes stateChanged ignore the slider move made here, so the owner is not told.
		updating = true;
		// With equal bounds the slider stays where it is, avoiding a division by zero.
		if (max > min)
			slider.setValue((int) Math.round(STEPS * (this.value - min) / (max - min)));
		// The field shows three decimals; value keeps full precision.
		field.setText(Double.toString(Math.round(this.value * 1000.0) / 1000.0));
		updating = false;
	}

	/** whether the value can be typed into the text field */
	public void setEditable(boolean editable) {
		field.setEditable(editable);
	}

	public void stateChanged(ChangeEvent e) {
		if (updating)
			return;
		value = min + slider.getValue() * (max - min) / STEPS;
		field.setText(Double.toString(Math.round(value * 1000.0) / 1000.0));
		// While the slider is dragged only the field follows; the owner is told once it is let go.
		if (!slider.getValueIsAdjusting() && owner != null)
			owner.onUpdate(this);
	}

	public void actionPerformed(ActionEvent e) {
		// setValue clamps the parsed value, and the owner is told even when the value is
		// unchanged.
		setValue(FieldParser.parseDouble(field, value, min, max));
		if (owner != null)
			owner.onUpdate(this);
	}
}
