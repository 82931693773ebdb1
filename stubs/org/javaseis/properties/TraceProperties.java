package org.javaseis.properties;

/** Stand-in for the JavaSeis library's trace properties (see org.javaseis.io.Seisio): the fields of a trace header record. */
public class TraceProperties {

	protected PropertyDescription[] properties;

	public TraceProperties(PropertyDescription[] properties) {
		this.properties = properties;
	}

	public PropertyDescription[] getTraceProperties() {
		return properties;
	}
}
