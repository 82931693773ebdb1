import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The program's file dialogs. They all start in the folder of the last file chosen
 * and return the chosen path, or null when the user cancels.
 */
public class FileChooser {

	protected static File lastFolder;

	/** Points a chooser at the folder used last. */
	public static void setup(JFileChooser chooser) {
		if (lastFolder != null)
			chooser.setCurrentDirectory(lastFolder);
	}

	/** Remembers the folder of the chooser's selected file for the next dialog. */
	public static void remember(JFileChooser chooser) {
		File file = chooser.getSelectedFile();
		// A chosen folder is remembered itself; a chosen file is remembered by its parent folder.
		if (file != null)
			lastFolder = file.isDirectory() ? file : file.getParentFile();
		else
			lastFolder = chooser.getCurrentDirectory();
	}

	protected static String show(JFileChooser chooser, boolean save) {
		// When a start file was given, the last folder is not applied, so the dialog opens at that
		// file.
		if (chooser.getSelectedFile() == null)
			setup(chooser);
		int result = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
		// Cancel, close or error all return null, and the remembered folder stays unchanged.
		if (result != JFileChooser.APPROVE_OPTION)
			return null;
		remember(chooser);
		return chooser.getSelectedFile().getPath();
	}

	/** Lets the user pick a file to open, starting at the given path when there is one. */
	public static String selectFile(String start) {
		JFileChooser chooser = new JFileChooser();
		if (start != null && start.length() > 0)
			chooser.setSelectedFile(new File(start));
		return show(chooser, false);
	}

	public static String openFile() {
		return selectFile(null);
	}

	/** Lets the user pick a file with the given extension (any file when it is empty). */
	public static String openFileOfType(String extension) {
		JFileChooser chooser = new JFileChooser();
		if (extension != null && extension.length() > 0)
			chooser.setFileFilter(new FileNameExtensionFilter(extension, extension));
		return show(chooser, false);
	}

	/** Lets the user name a file to write, suggesting the given path when there is one. */
	public static String selectSaveFile(String suggested) {
		JFileChooser chooser = new JFileChooser();
		if (suggested != null && suggested.length() > 0)
			chooser.setSelectedFile(new File(suggested));
		return show(chooser, true);
	}

	/** Lets the user pick a file or a folder. */
	public static String choosePath() {
		JFileChooser chooser = new JFileChooser();
		// Without this mode, only files could be picked.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		return show(chooser, false);
	}
}
