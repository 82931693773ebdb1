/*
 * Sorts table rows on disk by a two-int key, then writes an index of where each key's records
 * begin in the sorted file. accepts drives the work in order: it sizes records from the
 * descriptors, and buildRuns fills a pool of record slots batch by batch, spilling a numbered run
 * file each time the pool fills. mergeChunks then combines the runs into one file, either in a
 * single pass or in two levels. Finally writeIndex scans that file and records each key's start
 * and count. The merge passes share the output object, the cached MergeRun list and the progress
 * counters.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExternalSorter extends BaseItem
{
	/**
	 * Set to 1 when no secondary column is given and checkpoint is 0; otherwise 2, and then the
	 * secondary column is read as the second key.
	 */
	public int mode;
	/**
	 * Column names looked up in each batch's header to read the key fields; secondaryPath stays
	 * null in mode 1.
	 */
	public String primaryPath, secondaryPath;

	//------------------ working directories and files ------------------------------
	protected String workDir;
	protected String mergedPath;
	protected String indexPath;
	/**
	 * Holds the first-level merge files from mergeInGroups and is deleted at the end of accepts.
	 */
	protected String chunkDir;

	//---------------------- parameters ---------------------------------------------
	protected int fieldCount;
	/**
	 * Bytes per record, 40 + 2 * fieldCount; the merge and the index read the key as ints at
	 * offsets 0 and 4.
	 */
	protected int recordSize;
	
	// buffers
	protected int inputBufferBytes;
	/**
	 * Pool of record slots filled by buildRuns; its size is the most records any run file holds.
	 */
	protected ArrayList<SpectrumRecord> buffers;
	/**
	 * Allocated in accepts and reused by writeIndex to read the merged file in batches.
	 */
	protected ByteBuffer inputBuffer;

	// status
	protected long totalRecords;
	/**
	 * Progress denominator: totalRecords for a direct merge, and twice that when records are
	 * written twice in two levels.
	 */
	protected long totalWork;
	/**
	 * Counts records, not bytes, written across all merge passes of a call to accepts; its ratio
	 * to totalWork is the progress.
	 */
	protected long bytesWritten;

	// chunks of sorted records
	protected int outBufferBytes;
	protected int outBufferRecords;
	/**
	 * One output object serves every merge pass; each pass sets its path and opens its file before
	 * calling mergeChunks.
	 */
	protected SortChunk output;

	// chunk buffers for merging
	protected int chunkBytes;
	protected int chunkRecords;
	/**
	 * Cache of MergeRun objects grown by getChunk; the same objects are handed out again in later
	 * passes.
	 */
	protected ArrayList<MergeRun> chunks;
	protected ArrayList<SpillFile> runs;
	public static int checkpoint;
	/**
	 * Filled once at class load; entries are used as log text, exception messages, the file mode
	 * and path suffixes.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	//========================= DECODE =================================================
	// Removes the XOR mask from a stored string.
	//==================================================================================
	private static String decode(String text)
	{
		// Each char is XORed with one of five keys chosen by its index mod 5; for example index 7
		// uses key 24. The result is interned.
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 66; break;
				case 1: key = 9; break;
				case 2: key = 24; break;
				case 3: key = 82; break;
				default: key = 73; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	//========================= EXTERNALSORTER =========================================
	// Constructor
	//==================================================================================
	public ExternalSorter(String source1, String source2)
	{
		try {
			mode= 2;
			fieldCount = 0;
			recordSize = 0;
			workDir = "";
			mergedPath = "";
			indexPath = "";
			chunkDir = "";
			secondaryPath = null;
			bytesWritten = 0;
			buffers = new ArrayList<SpectrumRecord>();
			output = new SortChunk(this); 
			chunks = new ArrayList<MergeRun>();
			runs = new ArrayList<SpillFile>();
			primaryPath = source1;
			// Exceptions are logged and not rethrown, so a failed constructor leaves a partly
			// initialized object.
			if(source2==null && checkpoint == 0) { mode = 1; secondaryPath= null; }
			else { mode= 2; secondaryPath = source2; }
			loaded = true; title = STRINGS[5]; hidden = false; maxLength = 1024;
		}
		catch(Exception ex) { ErrorLog.record(ex); }
	}

	//========================= COMPUTEFIELDCOUNT ======================================
	// Computes the field count.
	//==================================================================================
	public void computeFieldCount(ProgressCallback callback) throws Exception
	{
		int j = checkpoint;
		try { 
			ArrayList<Descriptor> descriptors = AppContext2.current().descriptors();
			fieldCount = 0;
			for(Descriptor descriptor: descriptors) {

				// fieldCount ends as the longest spec length over all descriptors; with no
				// descriptors it stays 0, and accepts then stops.
				fieldCount = Math.max(descriptor.spec.length(), fieldCount); 
				if(j != 0) {
					break;
				}
			}
		}
		catch(Exception ex) { ErrorLog.record(ex); throw ex; }
	}

	//========================= BUILDRUNS ==============================================
	// Builds sorted runs of vectors. The runs contain at most buffers.size() records.
	//==================================================================================
	public void buildRuns(ProgressCallback callback) throws Exception
	{
		int j = checkpoint;
		try {
			AppContext2 context = AppContext2.current();
			DataTable2 dataTable = context.getDataSource().getTable();
			totalRecords = dataTable.rowCount();
			DataSet dataset = new DataSet(); 
			callback.appendLog(STRINGS[3]);
			// Rows are read 1000 at a time; n is the next free slot in buffers and carries over
			// between batches.
			int start = 0, fill = 1000, n = 0;
			int k, m, new_run = 1;
			int newRecords = 0;
			// Setting locked stops the loop between batches, leaving the runs built so far.
			while(locked==false && start < dataTable.rowCount()) {
				callback.setProgress(100.0 * start / dataTable.rowCount());
				dataset.setCached(false);
				System.gc();
				System.gc();
				context.readRange(dataset, start, fill, true);
				int col1 = dataset.getHeader().columnIndex(STRINGS[2], primaryPath);
				// -9999 means no secondary column, so ref2 stays 0 for every record in mode 1.
				int col2 = -9999;
				if(mode==2) col2 = dataset.getHeader().columnIndex(STRINGS[2], secondaryPath);
				for(int i = 0; i < dataset.size(); i++) {
					// m is the row's position in the whole table, stored with the record.
					Record coord = dataset.get(i); m = i + start;
					int ref1 = coord.getFields().getInt(col1); 
					int ref2 = 0;
					if(col2 >= 0) ref2 = coord.getFields().getInt(col2);
					(buffers.get(n)).copyFrom(ref1, ref2, m, coord.getSpectrum());
					n++;

					// When every slot is full, the filled slots go to a new SpillFile numbered
					// from 1 and the pool is reused. With 1,000,000 slots and 2,500,000 rows, this
					// makes runs of 1,000,000 and 1,000,000, and the tail flush below adds
					// 500,000.
					if(n >= buffers.size()) {
						newRecords += n; k = new_run;
						SpillFile file = new SpillFile(this, STRINGS[4], k, n);
						runs.add(file); n = 0; new_run++;
					}
					if(j != 0) {
						break;
					}
				}
				// start moves by fill even if the batch was shorter; the loop ends on the table's
				// row count.
				start += fill;

				if(j != 0) {
					break;
				}
			}
			// Flushes the partly filled pool as the last run.
			if(n > 0) {
				newRecords += n; k = new_run;
				SpillFile file = new SpillFile(this, STRINGS[4], k, n);
				runs.add(file); n = 0; new_run++;
			}
			System.out.println(STRINGS[1] + newRecords);
		}
		catch(Exception ex) { ErrorLog.record(ex); throw ex; }
	}

	//========================= MERGECHUNKS ============================================
	// Merges sorted chunks of records and save results to a file.
	//==================================================================================
	public void mergeChunks(ArrayList<MergeRun> runs, ProgressCallback callback) throws Exception
	{
		int j = checkpoint;
		try {
			int expectedRecords = 0;
			int newRecords = 0;
			for(MergeRun run: runs) {
				run.file = new RandomAccessFile(run.path, STRINGS[7]);
				// A run's record count is its file length divided by recordSize, and any trailing
				// partial record is ignored; these counts give the total that is checked at the
				// end.
				run.recordCount = (int) (run.file.length() / recordSize);
				run.file.close();
				run.readCount = 0; run.loadBuffer();
				expectedRecords += run.recordCount;
				if(j != 0) {
					break;
				}
			}

			output.bufferedRecords = 0;
			output.file = new RandomAccessFile(output.path, STRINGS[7]);
			// Drops runs that are empty after their first load; going backward keeps remove(i)
			// from shifting unvisited indices.
			for(int i = runs.size() - 1; i >= 0; i--) {
				MergeRun stream = runs.get(i);
				try {
					if(stream.remaining < 1) {
						runs.remove(i);
					}
				}
				catch(Exception ex) { throw ex; }

				if(j != 0) {
					break;
				}
			}
			// K-way merge: each step scans every live run, copies the smallest record, then
			// refills or drops exhausted runs; the passed list is emptied by the time the loop
			// ends.
			while(runs.size() > 0) {
				int min_hits = Integer.MAX_VALUE;
				int min_lr_id = Integer.MAX_VALUE;
				int target = -9999;
				// pick the run whose current record has the smallest (ref1, ref2) key
				for(int i = runs.size() - 1; i >= 0; i--) {
					MergeRun run = runs.get(i);
					try { if(run.remaining > 0 && run.cursor < run.remaining) {
						int ofs = (run.cursor) * recordSize;
						int ref1 = run.buffer.getInt(ofs + 0);
						int ref2 = run.buffer.getInt(ofs + 4);
						// Smaller ref1 wins and ties go to smaller ref2, while an equal pair does
						// not replace the current pick. With keys (3,5), (3,2), (4,0) at indices
						// 0, 1, 2, the scan picks index 1.
						if(ref1 < min_hits) {
							min_hits = ref1; min_lr_id = ref2;
							target = i; 
							if(j == 0) continue; 
						}
						if((ref1 == min_hits) && (ref2 < min_lr_id)) {
							min_lr_id = ref2;
							target = i;
						}
					} }
					catch(Exception ex) { throw ex; }

					if(j != 0) {
						break;
					}
				}
				// A live run with no unread record in its buffer leaves target negative, which is
				// treated as an error.
				try { if(target < 0) throw new Exception(STRINGS[6]); }
				catch(Exception ex) { throw ex; }
				MergeRun run = runs.get(target);
				// Copies one whole record byte by byte from the run's buffer into the next free
				// output slot.
				int offset = run.cursor * recordSize;
				int ofs = output.bufferedRecords * recordSize;
				byte array1[] = run.buffer.array();
				byte array2[] = output.buffer.array();
				for(int i = 0; i < recordSize; i++) {
					array2[i + ofs] = array1[i + offset];
					if(j != 0) {
						break;
					}
				}
				// A full buffer is written whole; outBufferBytes equals outBufferRecords *
				// recordSize, so it holds exactly the buffered records.
				try { if((++output.bufferedRecords) >= outBufferRecords) {
					if(locked) return;
					newRecords += output.bufferedRecords;
					output.file.write(output.buffer.array(), 0, outBufferBytes);
					bytesWritten += output.bufferedRecords;
					callback.setProgress(100.0 * bytesWritten / totalWork);
					output.bufferedRecords = 0;
				} }
				catch(Exception ex) { throw ex; }
				// After advancing, any run whose buffer is used up is reloaded, and it is removed
				// once loadBuffer leaves it nothing.
				run.cursor++;
				for(int i = runs.size() - 1; i >= 0; i--) {
					MergeRun stream = runs.get(i);
					try {
						if(stream.cursor >= stream.remaining) {
							stream.loadBuffer();
						}
					}
					catch(Exception ex) { throw ex; }
					try {
						if(stream.remaining < 1) {
							runs.remove(i);
						}
					}
					catch(Exception ex) { throw ex; }

					if(j != 0) {
						break;
					}
				}
				if(j != 0) {
					break;
				}
			}
			// Writes only the filled part of the last output buffer.
			try { if(output.bufferedRecords > 0) {
				newRecords += output.bufferedRecords;
				output.file.write(output.buffer.array(), 0, output.bufferedRecords * recordSize);
				bytesWritten += output.bufferedRecords;
				callback.setProgress(100.0 * bytesWritten / totalWork);
				output.bufferedRecords = 0;
			} }
			catch(Exception ex) { throw ex; }
			try { output.file.close();
			// The count written must equal the sum of the input run counts, or the pass fails.
			if(newRecords != expectedRecords) {
				throw new Exception(STRINGS[8]);
			} }
			catch(Exception ex) { throw ex; }
		}
		catch(Exception ex) { ErrorLog.record(ex); throw ex; }
		if(AppContext2.saveCheckpoints) { checkpoint = j + 1; }
	}

	//========================= GETCHUNK ===============================================
	// Gets the i-th chunk of sorted vectors. 
	//==================================================================================
	protected MergeRun getChunk(int i) throws Exception
	{
		int j = checkpoint;
		try { 
			// Grows the cache up to index i, so the same i always returns the same MergeRun; each
			// has a chunkBytes buffer.
			while(i >= chunks.size()) {
				MergeRun chunk = new MergeRun(this);
				chunk.buffer = ByteBuffer.allocate(chunkBytes);
				chunks.add(chunk);

				if(j != 0) {
					break;
				}
			}
			return chunks.get(i);
		}
		catch(Exception ex) { ErrorLog.record(ex); throw ex; }
	}

	//========================= MERGERUNSTOOUTPUT ======================================
	// Merges runs directly to output.
	//==================================================================================
	public void mergeRunsToOutput(ProgressCallback callback) throws Exception
	{
		int j = checkpoint;
		try { 
			// Each record is written once, so progress runs up to totalRecords.
			totalWork = totalRecords;
			ArrayList<MergeRun> runingList = new ArrayList<MergeRun>();
			for(int i = 0; i < runs.size(); i++) {
				MergeRun stream = getChunk(i);
				stream.path = runs.get(i).filePath;
				runingList.add(stream);

				if(j != 0) {
					break;
				}
			}
			output.path = mergedPath;
			mergeChunks(runingList, callback);
		}
		catch(Exception ex) { ErrorLog.record(ex); throw ex; }
	}

	//========================= MERGEINGROUPS ==========================================
	// Merges groups of runs and then merges the results.
	//==================================================================================
	public void mergeInGroups(ProgressCallback callback) throws Exception
	{
		int j = checkpoint;
		try { 
			totalWork = 2 * totalRecords;

			// first level merge
			int groupCount = (int) Math.sqrt(runs.size());
			ArrayList<MergeRun> runingList = new ArrayList<MergeRun>();
			ArrayList<String> spillFiles = new ArrayList<String>();
			for(int i = 0; i < runs.size();) {

				runingList.clear();
				for(int k = 0; k < groupCount; k++) {
					int idx = i + k;
					if(idx < runs.size()) {
						// Slots 0..groupCount-1 of the cache are reused for every group, since
						// each group's merge finishes before the next one starts.
						MergeRun stream = getChunk(k);
						stream.path = runs.get(idx).filePath;
						runingList.add(stream);
					}
					if(j != 0) {
						break;
					}
				}

				// Each group's output is named from chunkDir, a suffix and the group's first run
				// index.
				output.path = chunkDir + "" + STRINGS[0] + Integer.toString(i);
				spillFiles.add(output.path);
				i += runingList.size();
				mergeChunks(runingList, callback);
				if(j != 0) {
					break;
				}
			}

			// second level merge
			for(int i = 0; i < spillFiles.size(); i++) {
				MergeRun stream = getChunk(i);
				stream.path = spillFiles.get(i);
				runingList.add(stream);

				if(j != 0) {
					break;
				}
			}
			output.path = mergedPath;
			mergeChunks(runingList, callback);
		}
		catch(Exception ex) { ErrorLog.record(ex); throw ex; }
	}

	//========================= WRITEINDEX =============================================
	// Groups the merged records by key and writes the index headers.
	//==================================================================================
	public void writeIndex(ProgressCallback callback) throws Exception
	{
		int j = checkpoint;
		try { 
			AppContext2.current();
			RandomAccessFile file = new RandomAccessFile(mergedPath, STRINGS[7]);
			// Record count comes from the merged file's length; a mismatch with the rows counted
			// earlier is only printed.
			int totalRecords = (int) (file.length() / recordSize);
			try { if(this.totalRecords != totalRecords) { System.out.println(STRINGS[17]); } }
			catch(Exception ex) { throw ex; }
			// Reads the file in batches of whole records that fit in inputBuffer.
			int bufferRecords = inputBufferBytes / recordSize;
			int bufferBytes = bufferRecords * recordSize;
			boolean newHeader = true;
			FileHeader2 activeHeader = null;
			int recordCount = 0;
			Buffer buffer = new Buffer();
			while(locked==false && recordCount < totalRecords) {
				int read = Math.min(totalRecords - recordCount, bufferRecords);
				file.read(inputBuffer.array(), 0, read * recordSize);
				for(int i = 0; i < read; i++) {
					int ofs = i * recordSize;
					int hits = inputBuffer.getInt(ofs + 0);
					int labRef = inputBuffer.getInt(ofs + 4);
					// The first record opens the first group, with depth 1 and offset equal to its
					// record index in the file.
					try { if(newHeader) {
						newHeader = false;
						activeHeader = new FileHeader2(hits, labRef);
						activeHeader.depth = 1; 
						activeHeader.offset = i + recordCount;
						buffer.put(activeHeader, hits, labRef);
						if(j == 0) continue;
						AppContext2.saveCheckpoints = !AppContext2.saveCheckpoints;
					} }
					catch(Exception ex) { throw ex; }
					// A key that differs from the active header's width/height pair starts a new
					// group. If that key was already stored, equal keys were not contiguous and an
					// exception is raised. Keys (1,1), (1,1), (2,0) give headers (1,1) offset 0
					// depth 2 and (2,0) offset 2 depth 1.
					try { if(hits != activeHeader.width || labRef != activeHeader.height) {
						try { if(buffer.contains(hits, labRef)) {
							throw new Exception(STRINGS[18]);
						} }
						catch(Exception ex) { throw ex; }
						activeHeader = new FileHeader2(hits, labRef);
						activeHeader.depth = 1; 
						activeHeader.offset = i + recordCount;
						buffer.put(activeHeader, hits, labRef);
						if(j == 0) continue;
					}
						// Same key as the active group: count one more record.
						activeHeader.depth++;
					}
					catch(Exception ex) { throw ex; }

					if(j != 0) {
						break;
					}
				}
				recordCount += read;
				callback.setProgress(100.0 * recordCount / totalRecords);

				if(j != 0) {
					break;
				}
			}
			file.close();
			ArrayList<FileHeader2> headers = buffer.values();
			RandomAccessFile output = new RandomAccessFile(indexPath, STRINGS[7]);
			int version = 1000;
			// Index layout: the version int 1000, fieldCount, recordSize, the header count, then
			// each header. RandomAccessFile writes ints high byte first.
			output.writeInt(version);
			if(version == 1000) {
				output.writeInt(fieldCount);
				output.writeInt(recordSize);
				output.writeInt(headers.size());
				for(FileHeader2 header: headers) {
					header.writeTo(output);

					if(j != 0) {
						break;
					}
				}
			}
			output.close();
		}
		catch(Exception ex) { ErrorLog.record(ex); throw ex; }
	}

	//========================= ACCEPTS ================================================
	// Sorts the records and writes the index.
	//==================================================================================
	@Override
	public boolean accepts(ProgressCallback callback)
	{
		int j = checkpoint;
		try { 
			AppContext2 context = AppContext2.current();
			String sub = "";
			// The work directory name is built from the key column names, so each key pair gets
			// its own directory.
			if(mode==1 && j == 0) sub = STRINGS[12]+primaryPath;
			else sub = STRINGS[12]+primaryPath+""+secondaryPath;
			workDir = FileUtil.combine(context.getBasePath(), sub);
			chunkDir = FileUtil.combine(workDir, STRINGS[15]);
			mergedPath = workDir + "" + STRINGS[14];
			indexPath = workDir + "" + STRINGS[10];

			// 1. compute the field count
			computeFieldCount(callback);
			// With no fields there is nothing to sort; a message is set, the item is marked dirty,
			// and false is returned.
			if(fieldCount < 1) {
				comment = STRINGS[16];
				dirty = true;
				return(false);
			}

			// create input buffer
			callback.appendLog(STRINGS[11]);
			// For example, 10 fields give 60-byte records, so the 60,000,000-byte budget holds
			// 1,000,000 slots, rounded down to whole records.
			recordSize = 40 + 2 * fieldCount;
			inputBufferBytes = 60000000; //60 mb
			int buffers_count = inputBufferBytes / recordSize;
			inputBufferBytes = buffers_count * recordSize;
			inputBuffer = ByteBuffer.allocate(inputBufferBytes);
			for(int i = 0; i < buffers_count; i++) {
				buffers.add(new SpectrumRecord(fieldCount));
				if(j != 0) {
					break;
				}
			}

			// 2. build sorted runs
			try { if(locked==false) 
				buildRuns(callback);
			}
			catch(Exception ex) { throw ex; }

			// create output buffers
			chunkBytes = 10000000; //10 mb
			// Chunk and output buffer sizes are likewise rounded down to whole records.
			chunkRecords = chunkBytes / recordSize;
			chunkBytes = chunkRecords * recordSize;
			outBufferBytes = 40000000; //40 mb
			outBufferRecords = outBufferBytes / recordSize;
			outBufferBytes = outBufferRecords * recordSize;
			output.buffer = ByteBuffer.allocate(outBufferBytes);

			// 3. merge runs: up to 12 directly, up to 300 in two levels
			callback.appendLog(STRINGS[9]);
			// A single run is copied as the merged file, 2 to 12 runs are merged in one pass, and
			// 13 to 300 in two levels. With no rows, runs is empty and runs.get(0) throws, so
			// accepts logs it and returns false.
			try { if(runs.size()>1) {
				boolean grouped = runs.size()>12;
				if(!grouped && locked==false) {
					mergeRunsToOutput(callback);
					grouped = j != 0;
				}
				if(grouped && runs.size()<=300 && locked==false)
					mergeInGroups(callback);
			}
			else {
				FileUtil.copy((runs.get(0)).filePath, mergedPath);
			} }
			catch(Exception ex) { throw ex; }

			// 4. write headers and index
			try { callback.appendLog(STRINGS[13]);
			if(locked==false) 
				writeIndex(callback);
			}
			catch(Exception ex) { throw ex; }
			// If work was stopped by locked, the whole work directory is removed.
			try { if(locked) FileUtil.delete(workDir); }
			catch(Exception ex) { throw ex; }

			// remove chunks
			FileUtil.delete(chunkDir);
		}
		catch(Exception ex) { ErrorLog.record(ex); return(false); }
		return(true);
	}
}
