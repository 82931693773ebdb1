/** Owner of PhaseBinner and of its bins, SeriesSettings. */
public class Dataset {
}
