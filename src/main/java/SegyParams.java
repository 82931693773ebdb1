import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The SEG-Y import job: copies the records of the input files (settings FILES) into one store
 * file, named as the first (numbered when taken), in a new project folder (settings DATA_DIR / PROJECT), keeping
 * of each the trace range inlineStart..inlineEnd (1-based, 0 = open end), in reverse order when reverse
 * is set, and writes the header definitions the project reads its records with. An input whose
 * samples (count, interval, format, byte order) differ from the first one's is refused.
 * The other fields are the geometry settings the wizard entered. A new job is enabled (loaded),
 * so the job runner runs it.
 */
public class SegyParams extends BaseItem {
	/** settings keys */
	public static final String DATA_DIR = "dataDir";
	public static final String PROJECT = "project";
	public static final String FILE_TYPE = "fileType";
	public static final String DATA_TYPE = "dataType";
	public static final String HEADER = "header";
	public static final String FILES = "files";
	/** the file in the project folder that holds the header definitions */
	public static final String DEFINITIONS = "columns.txt";

	public ColumnDefinitions columns;
	public int inlineStart;
	public int inlineEnd;
	public boolean reverse;
	public float sampleInterval;
	public int sampleCount;
	public boolean xEnd;
	public float zEnd;
	public float xStart;
	public boolean yStart;
	public float yEnd;
	public float zStart;
	public boolean zEnd2;
	public float yEnd2;
	public float dz;
	public float scaleX = 1.0F;
	public float scaleY = 1.0F;
	public float offsetX;
	public float offsetY;

	public SegyParams() {
		loaded = true;
	}

	/** the folder the project's files go to */
	public String getProjectPath() {
		// Built from the DATA_DIR and PROJECT settings as they stand at each call.
		return new File(settings.getString(DATA_DIR, ""), settings.getString(PROJECT, "")).getPath();
	}

	/** the header definitions: the given ones, else those of the header settings, else the standard ones */
	public ColumnDefinitions getDefinitions() {
		// Definitions set on the job win; otherwise a fresh object is made on every call.
		if (columns != null) return columns;
		ColumnDefinitions definitions = new ColumnDefinitions();
		String text = settings.getString(HEADER, "");
		if (text.length() > 0) definitions.parse(text);
		else definitions.initDefaults();
		return definitions;
	}

	@Override
	public boolean accepts(ProgressCallback callback) {
		try {
			ArrayList<String> files = settings.getList(FILES);
			// Needs at least one input file and a project name; the error reported is the project
			// path.
			if (files == null || files.size() < 1 || settings.getString(PROJECT, "").length() < 1) {
				callback.reportError(getProjectPath());
				return false;
			}
			File folder = new File(getProjectPath());
			// Made before any input is read, so a refused input can leave the folder with a
			// partial store.
			folder.mkdirs();
			Branch first = null;
			File store = null;
			for (int f = 0; f < files.size(); f++) {
				Branch input = new Branch();
				input.open(files.get(f));
				// Every later input must match the first in sample count, interval, format code
				// and byte order, so all records share one layout in the store.
				if (!input.isValid() || first != null && (input.getSampleCount() != first.getSampleCount() || input.getSampleInterval() != first.getSampleInterval()
						|| input.getFormatCode() != first.getFormatCode() || input.getByteOrder() != first.getByteOrder())) {
					callback.reportError(files.get(f));
					// The job stops here, but records already copied from earlier inputs stay in
					// the store.
					return false;
				}
				callback.setMessage(input.getName());
				if (first == null) {
					first = input;
					// The store takes the first input's name, numbered if that name is taken:
					// data.sgy, then 2_data.sgy, 3_data.sgy.
					store = new File(folder, input.getName());
					for (int n = 2; store.exists(); n++) store = new File(folder, n + "_" + input.getName());
				}
				// All inputs append to the same store; only the first writes its file header
				// there.
				copyRecords(input, store.getPath());
				// E.g. 4 files report 25, 50, 75 and 100 percent.
				callback.setProgress(100.0 * (f + 1) / files.size());
			}
			// Written only after every input is copied, so a refused job leaves no definitions
			// file.
			FileWriter out = new FileWriter(new File(folder, DEFINITIONS));
			try {
				out.write(HeaderFormat.toText(getDefinitions()));
			} finally {
				out.close();
			}
			callback.complete();
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			// The exception's text is reported after it is logged.
			callback.reportError(e.toString());
			return false;
		}
	}

	/** appends the records in the trace range (reversed when asked) to the store, after the file header when the store is new */
	protected void copyRecords(Branch input, String storePath) throws Exception {
		// 1-based, inclusive bounds: inlineStart 3 and inlineEnd 5 copy 0-based traces 2..4. A
		// start past the end copies nothing.
		int first = inlineStart > 0 ? inlineStart - 1 : 0;
		// inlineEnd is capped at the record count; 0 copies through the last record.
		int end = inlineEnd > 0 ? Math.min(inlineEnd, input.getRecordCount()) : input.getRecordCount();
		// Every record has this one length, so record i starts at FILE_HEADER + i * length.
		int length = input.getRecordLength();
		// Large enough for either the file header or one record.
		byte[] buffer = new byte[Math.max(length, Branch.FILE_HEADER)];
		RandomAccessFile in = new RandomAccessFile(input.getFile(), "r");
		RandomAccessFile out = new RandomAccessFile(storePath, "rw");
		try {
			// Each input's file header is read, but written only while the store is still empty.
			in.readFully(buffer, 0, Branch.FILE_HEADER);
			if (out.length() == 0) out.write(buffer, 0, Branch.FILE_HEADER);
			// Later writes go after whatever the store already holds.
			out.seek(out.length());
			for (int i = first; i < end; i++) {
				// Reverse walks the same range backwards: first 2 and end 5 read 4, 3, 2.
				int index = reverse ? end - 1 - (i - first) : i;
				// The long product keeps offsets past 2 GB from overflowing.
				in.seek(Branch.FILE_HEADER + (long) index * length);
				in.readFully(buffer, 0, length);
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
