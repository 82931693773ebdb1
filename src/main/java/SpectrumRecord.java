import java.nio.ByteBuffer;

public class SpectrumRecord
{
  // instance fields
  public int startSample = - 9999;
  public int endSample = - 9999;
  public int centerSample = - 9999;
  public int count = 0;
  public float scale = 4.0f;
  public float offset = 0.0f;
  public float baseline = 0;
  public short[] values = null;

  // constants
  public static final int HEADER_SIZE = 40;
  public static final int OFFSET_START = 0;
  public static final int OFFSET_END = 4;
  public static final int OFFSET_CENTER = 8;
  public static final int OFFSET_COUNT = 12;
  public static final int OFFSET_SCALE = 16;
  public static final int OFFSET_OFFSET = 20;
  public static final int OFFSET_BASELINE = 24;

	/**
	 * Constructor. Initializes a SpectrumRecord object with a specified size for values array.
	 * 
	 * @param size	Spectrum size
	 */
  @SuppressWarnings("CallToThreadDumpStack")
  public SpectrumRecord(int size)
  {
    try
    {
      // allocate data
      values = new short[size];
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  /**
   * Copy the specified parameters and spectrum object.
   * 
   * @param start Start position
   * @param end End position  
   * @param center Center position
   * @param spectrum Spectrum data
   */
  @SuppressWarnings("CallToThreadDumpStack")
  public void copyFrom(int start, int end, int center, SpectrumData spectrum)
  {
	  int flowMode = SpectrumState.flowMode;
    try
    {
      startSample = start;
      endSample = end;
      centerSample = center;
      scale = spectrum.getStep();
      offset = spectrum.getStart();
      count = spectrum.getLength();
      for (int i=0; i < values.length; i++)
      {
        values[i] = 0;
        if (flowMode != 0) break;
      }
      baseline = spectrum.copyValues(this.values);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

	/**
	 * Read spectrum data from the given byte buffer.
	 * 
	 * @param bb Data buffer
	 * @param start Position in buffer to start at
	 */
	public void readFrom(ByteBuffer bb, int start) {
	  int flowMode = SpectrumState.flowMode;
	  try {
		  // read values
		  startSample = bb.getInt(start+OFFSET_START);
		  endSample = bb.getInt(start+OFFSET_END);
		  centerSample = bb.getInt(start+OFFSET_CENTER);
		  count = bb.getInt(start+OFFSET_COUNT);
		  scale = bb.getFloat(start+OFFSET_SCALE);
		  offset = bb.getFloat(start+OFFSET_OFFSET);
		  baseline = bb.getFloat(start+OFFSET_BASELINE);

		  // values follow
		  if (count > 0) {
			  values = new short[count];
			  int pos = start + HEADER_SIZE;
			  for (int i=0; i<count; i++) {
				  values[i] = bb.getShort(pos);
				  pos += 2;
				  if (flowMode != 0) break;
			  }
			  if (flowMode != 0) values = null;
		  } else {
			  values = null;
		  }
	  } catch (Exception e) {
		  ErrorLog.log(e);
	  }
	}

  /**
   * Write the SpectrumRecord to the given byte buffer.
   * 
   * @param bb Byte buffer
   * @param start Position in buffer to start at
   */
  public void writeTo(ByteBuffer bb, int start)
  {
	  int flowMode = SpectrumState.flowMode;
    try
    {
      // write values
      bb.putInt(start + OFFSET_START, startSample);
      bb.putInt(start + OFFSET_END, endSample);
      bb.putInt(start + OFFSET_CENTER, centerSample);
      bb.putInt(start + OFFSET_COUNT, count);
      bb.putFloat(start + OFFSET_SCALE, scale);
      bb.putFloat(start + OFFSET_OFFSET, offset);
      bb.putFloat(start + OFFSET_BASELINE, baseline);

      // values follow
      if (count > 0)
      {
        int pos = start + HEADER_SIZE;
        for (int i = 0; i < count; i++)
        {
          bb.putShort(pos, values[i]);
          pos += 2;
          if (flowMode != 0) break;
        }
      }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }
}
