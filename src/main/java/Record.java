import java.nio.ByteBuffer;

/**
 * One record of a DataSet (e.g. one trace of a stored data file): its header values by column
 * index of the set's schema, its sample series, and the per-record marks the jobs set.
 */
public class Record {
	/** the record's number in its source (its index when it was added) */
	public int id;
	/** filters keep a record while it passes them */
	public boolean included = true;
	public boolean visible = true;
	public boolean hidden;
	public boolean excluded;
	public boolean deleted;
	public boolean valid;
	public boolean thresholdFlag;
	public boolean windowFlag;
	/** state code a job gives the record (1 kept, -1 rejected) */
	public int state;
	/** calibration corrections of the record */
	public float background;
	public float offset;
	public float ratio;
	public float thickness;
	/** the record's bytes as read, when a reader keeps them */
	public ByteBuffer rawData;

	/**
	 * getValues, getHeader, getFields and getRow all return this one row, so a change through any
	 * of them shows through all.
	 */
	protected ChartRow values = new ChartRow();
	protected SpectrumData spectrum;

	public ChartRow getValues() {
		return values;
	}

	public ChartRow getHeader() {
		return values;
	}

	public ChartRow getFields() {
		return values;
	}

	public ChartRow getRow() {
		return values;
	}

	/**
	 * Tests without creating a series; it stays false until getSpectrum or getTrace first makes
	 * one.
	 */
	public boolean hasSpectrum() {
		return spectrum != null;
	}

	/** the record's sample series; made empty on first use */
	public SpectrumData getSpectrum() {
		if (spectrum == null) spectrum = new SpectrumData();
		return spectrum;
	}

	public SpectrumData getTrace() {
		return getSpectrum();
	}

	/**
	 * Only included and deleted count here; visible, hidden and excluded play no part.
	 */
	public boolean isActive() {
		return included && !deleted;
	}

	public void setState(int state) {
		this.state = state;
	}
}
