import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Makes the byte buffers the readers fill from files. */
public class BufferFactory {
	/** a buffer of size bytes backed by an array; order 0 is big-endian, 1 little-endian */
	public static ByteBuffer allocate(int order, int size) {
		ByteBuffer buffer = ByteBuffer.allocate(size);
		// Any order other than 1, including 0, gives big-endian.
		buffer.order(order == 1 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
		return buffer;
	}
}
