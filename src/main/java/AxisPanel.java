import javax.swing.JPanel;

/** The axis strip of a trace view. */
public class AxisPanel extends JPanel {
}
