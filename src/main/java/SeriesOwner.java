/** Owner of the ChannelBuffer and SampleBuffer series (plan rule 9). */
public class SeriesOwner {
}
