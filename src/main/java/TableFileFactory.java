/** Makes the TableFile a job writes its tables to. */
public class TableFileFactory {
	/** a table file at fileName; unless append, what the file held is dropped */
	public static TableFile create(boolean append, String fileName) throws Exception {
		return new TableFile(fileName, append);
	}
}
