/** A tab of the project window's workspace: its title, subtitle, help text and whether the user may close it. */
public interface WorkspaceTab {
	String getTitle();

	String getSubtitle();

	String getHelpText();

	boolean isClosable();
}
