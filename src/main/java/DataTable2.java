import java.io.File;

/** The project's data table: a DataTable stored in a file, written back by save(). */
public class DataTable2 extends DataTable {
	protected String fileName = "";

	public DataTable2() {
	}

	public DataTable2(String fileName) {
		this.fileName = fileName;
	}

	/** writes the table to its file (under the bound folder when the name is relative) */
	public void save() throws Exception {
		String target = fileName;
		// With no folder bound, a relative name stays relative to the working directory.
		if (!new File(target).isAbsolute() && path.length() > 0) target = new File(path, fileName).getPath();
		saveTo(target);
	}
}
