import java.nio.ByteBuffer;

/** Reads IBM System/360 floats: big-endian 4-byte words into float values (MainMenu2's float test). */
public class FloatConverter {
	/** converts the words of data into values, as many as both hold */
	public static void toFloats(byte[] data, float[] values) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		// The bound 4*i+3 stops before a word would run past the end of data, so trailing bytes
		// are skipped.
		for (int i = 0; i < values.length && 4 * i + 3 < data.length; i++)
			values[i] = Branch.ibmToFloat(buffer.getInt(4 * i));
	}
}
