/** Owner of PhaseBinner and of its bins, SeriesSettings (plan rule 9). */
public class Dataset {
}
