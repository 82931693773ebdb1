/** Owner of the ChannelBuffer and SampleBuffer series. */
public class SeriesOwner {
}
