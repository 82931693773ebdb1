import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * One sorted run file being merged by ExternalSorter: its records are read into buffer a
 * buffer-full at a time; cursor is the next record of the buffer, remaining how many it holds.
 */
public class MergeRun {
	final ExternalSorter owner;
	public RandomAccessFile file;
	public String path;
	/** records in the file */
	public int recordCount;
	/** records read from the file so far */
	public int readCount;
	/** records now in the buffer */
	public int remaining;
	public int cursor;
	public ByteBuffer buffer;

	public MergeRun(ExternalSorter owner) {
		this.owner = owner;
	}

	/** reads the next records of the file into the buffer (none when the file is used up) */
	public void loadBuffer() throws Exception {
		int recordSize = owner.recordSize;
		// Only whole records fit. Example: capacity 4096 with 100-byte records reads 40 at a time.
		int count = Math.min(buffer.capacity() / recordSize, recordCount - readCount);
		cursor = 0;
		// A count below zero is clamped, so a used-up run reports 0 remaining.
		remaining = Math.max(count, 0);
		if (remaining == 0) return;
		// The file is opened for each load and closed again in the finally block.
		RandomAccessFile in = new RandomAccessFile(path, "r");
		try {
			// The cast to long keeps the offset from overflowing in large files.
			in.seek((long) readCount * recordSize);
			in.readFully(buffer.array(), 0, remaining * recordSize);
		} finally {
			in.close();
		}
		readCount += remaining;
	}
}
