import java.awt.Component;

/** One step of a WizardDialog: its component (a Lifecycle when it checks and commits input), title and description. */
public class LabeledComponent {
	public Component component;
	public String title;
	public String description;

	public LabeledComponent(Component component, String title, String description) {
		this.component = component;
		this.title = title;
		this.description = description;
	}
}
