package org.javaseis.properties;

/**
 * Stand-in for the JavaSeis library's axis definition (see org.javaseis.io.Seisio): one axis of a
 * dataset's grid, its length and its logical (index) and physical origin and step.
 */
public class AxisDefinition {

	protected String domain, label, units;
	protected long length, logicalOrigin, logicalDelta;
	protected double physicalOrigin, physicalDelta;

	public AxisDefinition(String domain, String label, String units, long length, long logicalOrigin,
			long logicalDelta, double physicalOrigin, double physicalDelta) {
		this.domain = domain;
		this.label = label;
		this.units = units;
		this.length = length;
		this.logicalOrigin = logicalOrigin;
		this.logicalDelta = logicalDelta;
		this.physicalOrigin = physicalOrigin;
		this.physicalDelta = physicalDelta;
	}

	public String getDomain() {
		return domain;
	}

	public String getLabel() {
		return label;
	}

	public String getUnits() {
		return units;
	}

	public long getLength() {
		return length;
	}

	public long getLogicalOrigin() {
		return logicalOrigin;
	}

	public long getLogicalDelta() {
		return logicalDelta;
	}

	public double getPhysicalOrigin() {
		return physicalOrigin;
	}

	public double getPhysicalDelta() {
		return physicalDelta;
	}
}
