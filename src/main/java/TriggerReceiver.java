/** Receives the trigger a ThresholdTrigger step fires: channel, code and level. */
public interface TriggerReceiver {
	/**
	 * Called with the channel, code and level of the fired trigger.
	 */
	void trigger(int channel, int code, float level);
}
