package org.javaseis.grid;

import org.javaseis.properties.AxisDefinition;

/**
 * Stand-in for the JavaSeis library's grid definition (see org.javaseis.io.Seisio): the axes of a
 * dataset, axis 0 the samples of a trace, 1 the traces of a frame, 2 the frames of a volume,
 * 3 the volumes of a hypercube. Only the members JavaSeisViewerWidget calls.
 */
public class GridDefinition {

	protected AxisDefinition[] axes;

	public GridDefinition(AxisDefinition[] axes) {
		this.axes = axes;
	}

	public int getNumDimensions() {
		return axes.length;
	}

	/** the length of the axis, 1 when the grid has no such axis */
	protected long lengthOf(int axis) {
		return axis < axes.length ? axes[axis].getLength() : 1;
	}

	public long getNumSamplesPerTrace() {
		return lengthOf(0);
	}

	public long getNumTracesPerFrame() {
		return lengthOf(1);
	}

	public long getNumFramesPerVolume() {
		return lengthOf(2);
	}

	public long getNumVolumesPerHypercube() {
		return lengthOf(3);
	}

	public AxisDefinition getAxis(int axis) {
		return axes[axis];
	}

	public String getAxisDomainString(int axis) {
		return axes[axis].getDomain();
	}

	public String getAxisLabelString(int axis) {
		return axes[axis].getLabel();
	}

	public String getAxisUnitsString(int axis) {
		return axes[axis].getUnits();
	}

	public long getAxisLength(int axis) {
		return axes[axis].getLength();
	}

	public long getAxisLogicalOrigin(int axis) {
		return axes[axis].getLogicalOrigin();
	}

	public long getAxisLogicalDelta(int axis) {
		return axes[axis].getLogicalDelta();
	}

	public double getAxisPhysicalOrigin(int axis) {
		return axes[axis].getPhysicalOrigin();
	}

	public double getAxisPhysicalDelta(int axis) {
		return axes[axis].getPhysicalDelta();
	}
}
