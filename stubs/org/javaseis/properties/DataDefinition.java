package org.javaseis.properties;

/**
 * Stand-in for the JavaSeis library's data definition (see org.javaseis.io.Seisio): the byte order,
 * sample data type and trace format of a dataset, as named in its properties file.
 */
public class DataDefinition {

	protected String byteOrder, dataType, traceFormat;

	public DataDefinition(String byteOrder, String dataType, String traceFormat) {
		this.byteOrder = byteOrder;
		this.dataType = dataType;
		this.traceFormat = traceFormat;
	}

	public String getByteOrderString() {
		return byteOrder;
	}

	public String getDataTypeString() {
		return dataType;
	}

	public String getTraceFormatString() {
		return traceFormat;
	}
}
