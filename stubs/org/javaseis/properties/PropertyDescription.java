package org.javaseis.properties;

/**
 * Stand-in for the JavaSeis library's trace property description (see org.javaseis.io.Seisio): one
 * field of a trace header record, its label, description, format (BYTE, SHORT, INTEGER, LONG, FLOAT
 * or DOUBLE), number of values and byte offset in the record.
 */
public class PropertyDescription {

	protected String label, description, format;
	protected int count, offset;

	public PropertyDescription(String label, String description, String format, int count, int offset) {
		this.label = label;
		this.description = description;
		this.format = format;
		this.count = count;
		this.offset = offset;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public String getFormatString() {
		return format;
	}

	public int getCount() {
		return count;
	}

	public int getOffset() {
		return offset;
	}
}
