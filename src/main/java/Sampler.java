/** Owner of the SampleCollector time collectors. */
public class Sampler {
}
