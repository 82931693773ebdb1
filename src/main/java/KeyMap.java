/** The key bindings' owner: one shared instance holding the options the bound keys act on. */
public class KeyMap {
	/**
	 * Created when the class loads, so getInstance() never returns null.
	 */
	private static final KeyMap instance = new KeyMap();

	/** apply a new selection at once (OptionsPanel) */
	public boolean autoApply;
	protected Options options = new Options();

	public static KeyMap getInstance() {
		return instance;
	}

	public Options getOptions() {
		return options;
	}
}
