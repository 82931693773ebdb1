/** The owner of a RangeConfigPanel (plan rule 9): it lays out and reads the panel's controls. */
public class ConfigOwner {
}
