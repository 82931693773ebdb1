import java.nio.ByteBuffer;

/**
 * The record-header words an import reads (the project's ColumnDefinitions), with what the
 * import wizard does with them: add them to a DataSet's schema, decode them from a record's
 * bytes, check them, and hand them on as text (ColumnDefinitions.parse reads it back).
 */
public class HeaderFormat {
	public boolean dirty;
	public ColumnDefinitions columns;
	protected Preview changeEvent = new Preview();
	/**
	 * Empty until configure(), so decode() reads no words before it.
	 */
	protected int[] targets = new int[0];

	public HeaderFormat(ColumnDefinitions columns) {
		this.columns = columns;
	}

	/** the listeners told when the words change */
	public Preview getChangeEvent() {
		return changeEvent;
	}

	/** marks the words changed and tells the listeners */
	public void changed() {
		dirty = true;
		changeEvent.notifyListeners(this, null);
	}

	/** adds a column for each word to the schema; decode() then fills them */
	public void configure(RowSet schema) {
		// targets keeps the order of columns; a second call adds the columns to the schema again
		// and replaces targets.
		targets = new int[columns.size()];
		for (int c = 0; c < columns.size(); c++) {
			RecordHeader h = columns.get(c);
			targets[c] = schema.addColumn(columns.getGroup(c), h.name, h.format);
		}
	}

	/** reads the words of the record that starts at offset in the buffer into the header row */
	public void decode(ByteBuffer buffer, int offset, ChartRow header) {
		// A duplicate leaves the caller's buffer position untouched; the slice makes word
		// positions count from the record start.
		ByteBuffer record = buffer.duplicate();
		record.position(offset);
		// slice() always returns big-endian, so the caller's byte order is set again.
		record = record.slice().order(buffer.order());
		// Stops at the shorter of the two, so words added after configure() are not decoded.
		for (int c = 0; c < columns.size() && c < targets.length; c++) {
			Branch.decode(record, columns.get(c), header, targets[c]);
		}
	}

	/** every word lies inside the record header */
	public boolean isValid() {
		// An empty word list is not valid.
		if (columns.size() < 1) return false;
		for (int c = 0; c < columns.size(); c++) {
			RecordHeader h = columns.get(c);
			// A word must end inside the header: number 10 with size 4 needs RECORD_HEADER of at
			// least 14; a size of 0 counts as 1.
			if (h.number < 0 || h.number + Math.max(h.type.size, 1) > Branch.RECORD_HEADER) return false;
		}
		return true;
	}

	/** the words give the source and receiver positions (sx, sy, gx, gy of the standard header) */
	public boolean isComplete() {
		String[] needed = { "sx", "sy", "gx", "gy" };
		for (String name : needed) {
			boolean found = false;
			// Names match ignoring case; all four must be present.
			for (int c = 0; c < columns.size(); c++) found |= columns.get(c).name.equalsIgnoreCase(name);
			if (!found) return false;
		}
		return true;
	}

	/** takes the edited words as they are now */
	public void apply() {
		// Only clears the changed mark; the words are already in columns.
		dirty = false;
	}

	/** the words as definitions text */
	public String getParams() {
		return toText(columns);
	}

	/** definitions text of the columns, one "group,name,type,position,format,scaling,factor" per line */
	public static String toText(ColumnDefinitions columns) {
		StringBuilder text = new StringBuilder();
		for (int c = 0; c < columns.size(); c++) {
			RecordHeader h = columns.get(c);
			// Field order must stay as ColumnDefinitions.parse reads it back.
			text.append(columns.getGroup(c)).append(',').append(h.name).append(',').append(h.type.name()).append(',')
				.append(h.number).append(',').append(h.format.name()).append(',').append(h.mode.name()).append(',')
				.append(h.size).append('\n');
		}
		return text.toString();
	}
}
