/** Choosing a project to open: a project folder or settings file, picked with the file dialog. */
public class OpenProjectDialog {
	protected String selectedFile;

	public void showDialog() {
		// A null from the chooser means nothing was picked, and isAccepted is then false.
		selectedFile = FileChooser.choosePath();
	}

	public boolean isAccepted() {
		return selectedFile != null;
	}

	public String getSelectedFile() {
		return selectedFile;
	}
}
