/** Owner of the SampleCollector time collectors (plan rule 9). */
public class Sampler {
}
