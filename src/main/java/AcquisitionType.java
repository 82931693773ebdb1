/** How a model's starting values are given: a linear velocity range, or interactive picks. */
public enum AcquisitionType {
	Linear, InteractivePicks
}
