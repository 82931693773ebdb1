import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

/** File and folder helpers on path strings. */
public class FileUtil {
	public static boolean exists(String path) {
		// Unlike isFile, an empty path is rejected up front.
		return path != null && path.length() > 0 && new File(path).exists();
	}

	public static boolean isFile(String path) {
		return path != null && new File(path).isFile();
	}

	public static boolean isDirectory(String path) {
		return path != null && new File(path).isDirectory();
	}

	/** a file that exists and holds something */
	public static boolean isNonEmpty(String path) {
		return isFile(path) && new File(path).length() > 0;
	}

	/** text that is not blank */
	public static boolean isUsable(String text) {
		return text != null && text.trim().length() > 0;
	}

	/** text that names a path the file system accepts */
	public static boolean isValidPath(String text) {
		if (!isUsable(text)) return false;
		try {
			// Only the path's syntax is checked here; nothing is looked up on disk.
			Paths.get(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** the name inside the folder (the name alone when no folder is given) */
	public static String combine(String folder, String name) {
		// An empty or null folder leaves name as it is, so a relative name stays relative.
		if (folder == null || folder.length() == 0) return name;
		return new File(folder, name).getPath();
	}

	/** the path of the named folder under the given one, made if it is not there */
	public static String subDirectory(String folder, String name) {
		String path = combine(folder, name);
		createFolders(path);
		return path;
	}

	public static boolean createFolders(String path) {
		File f = new File(path);
		// isDirectory is checked first because mkdirs() returns false for a folder that already
		// exists.
		return f.isDirectory() || f.mkdirs();
	}

	/** the folder the path lies in */
	public static String getDirectory(String path) {
		// Made absolute first, so "a.txt" gives the working folder. "" comes back only for a root.
		String parent = new File(path).getAbsoluteFile().getParent();
		return parent == null ? "" : parent;
	}

	/** the last part of the path, as shown to the user */
	public static String displayName(String path) {
		return new File(path).getName();
	}

	/** deletes the file, or the folder with all it holds */
	public static boolean delete(String path) {
		File f = new File(path);
		// null for a plain file. A folder's contents go first, because File.delete fails on a
		// folder that is not empty.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) delete(c.getPath());
		}
		// Only the outcome for the top path is returned; failures below it are not reported.
		return f.delete();
	}

	public static void copy(String from, String to) throws Exception {
		// An existing target is overwritten.
		Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
	}

	/** the files in the folder, sorted by name, as full paths or as names */
	public static ArrayList<String> listFiles(String folder, boolean fullPaths) {
		ArrayList<String> result = new ArrayList<String>();
		File[] files = new File(folder).listFiles();
		if (files == null) return result;
		// Sorted by File's own path order, whose case sensitivity follows the platform.
		Arrays.sort(files);
		for (File f : files) {
			// Subfolders are left out.
			if (f.isFile()) result.add(fullPaths ? f.getPath() : f.getName());
		}
		return result;
	}
}
