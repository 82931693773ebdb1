import java.nio.ByteBuffer;

/** Byte buffers for file reads (MainMenu2's file split). */
public class BufferUtil {
	/** a heap buffer (its array() is read into) of start + size bytes, positioned at start */
	public static ByteBuffer allocate(int start, int size) {
		// The first start bytes sit before the data; start 4 and size 10 give 14 bytes at position
		// 4.
		ByteBuffer buffer = ByteBuffer.allocate(start + size);
		buffer.position(start);
		return buffer;
	}
}
