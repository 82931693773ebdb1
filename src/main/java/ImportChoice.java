/**
 * The choices of the start-up dialog ImportDialog2; ProjectLauncher acts on the one taken.
 * The import choices also name the kind of input file (ImportSpec, HeaderStep).
 */
public enum ImportChoice {
	Cancel, ImportMultiple, OpenProject, Synthetic2D, Merge, ImportSegy, ImportMarine2D, ImportSegyExp, ImportGLI, ImportSei2D;

	public String getName() {
		// Returns the constant's name, which valueOf reads back.
		return name();
	}
}
