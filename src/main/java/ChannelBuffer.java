/**
 * Holds two float series and a flag, bound to an owner.
 */
public class ChannelBuffer {
    public float[] primaryValues;
    public float[] secondaryValues;
    public boolean dirty;
    final SeriesOwner owner;
    
    protected ChannelBuffer(SeriesOwner owner) {
        this.owner = owner;
    }
}
