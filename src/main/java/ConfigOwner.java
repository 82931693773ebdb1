/** The owner of a RangeConfigPanel: it lays out and reads the panel's controls. */
public class ConfigOwner {
}
