/** The waveform event a pick is placed on (PeakEventPanel). */
public enum EventKind {
	/**
	 * NoEvent makes EventWriter.write return without touching any record.
	 */
	Peak, Trough, NoEvent
}
