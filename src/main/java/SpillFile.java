/*
 * Writes one sorted chunk of an external sort to disk. The constructor copies the first reserve
 * records from the owner's buffers and sorts them with RecordComparator. It then serializes them
 * at fixed recordSize offsets into the owner's shared inputBuffer and writes that prefix to a file
 * built from chunkDir, dir and chunkID. count keeps how many records the file holds.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class SpillFile {
	final ExternalSorter owner;
	public String filePath;
	public int count;

	private static final String accessMode;
	// Decodes the XOR-masked file access mode.
	static {
		char[] CS = "".toCharArray();

		for(int j = 0; j < CS.length; j++) {
			char c = CS[j];
			int mask;
			switch(j % 5) {
				case 0: mask = 86; break;
				case 1: mask = 54; break;
				case 2: mask = 76; break;
				case 3: mask = 39; break;
				default: mask = 74; break;
			}
			CS[j] = (char)(c ^ mask);
		}

		String S = new String(CS);
		S = S.intern();
		accessMode = S;
	}

	public SpillFile(ExternalSorter owner, String dir, int chunkID, int reserve) throws Exception {
		int altCount = ExternalSorter.checkpoint;

		this.owner = owner;

		try {
			this.count = reserve;
			ArrayList<SpectrumRecord> arrayList = new ArrayList<SpectrumRecord>();

			for(int i = 0; i < this.count; i++) {
				SpectrumRecord record = owner.buffers.get(i);
				arrayList.add(record);

				if(altCount != 0) break;
			}

			Collections.sort(arrayList, new RecordComparator());


			for(int i = 0; i < this.count; i++) {
				// Record i lands at byte recordSize*i; for example, with a recordSize of 16 the
				// third record starts at byte 32, and the write length is recordSize*count.
				int offset = owner.recordSize * i;
				SpectrumRecord record = arrayList.get(i);
				record.writeTo(owner.inputBuffer, offset);

				if(altCount != 0) break;
			}


			// No separator is placed between dir and chunkID, so dir "run" with chunk 3 gives
			// chunkDir/run3.
			this.filePath = owner.chunkDir + "/" + dir + Integer.toString(chunkID);
			RandomAccessFile randomAccessFile = new RandomAccessFile(this.filePath, accessMode);
			// Only the written prefix of the owner's inputBuffer is sent to the file, and the
			// constructor overwrites that prefix each time it runs.
			randomAccessFile.write(owner.inputBuffer.array(), 0, owner.recordSize * this.count);
			randomAccessFile.close();
		} catch (Exception ex) { ErrorLog.log(ex); throw ex; }
	}
}
