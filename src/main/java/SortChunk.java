/*
 * Holds the merge output state that ExternalSorter reuses across passes: the target path, the open
 * file, and a byte buffer with its count of records not yet written.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SortChunk 
{
public String path;
public RandomAccessFile file;
public int recordCount;
public ByteBuffer buffer;
public int bufferedRecords;
final ExternalSorter owner;
protected SortChunk(final ExternalSorter external) { this.owner = external;  }
}
