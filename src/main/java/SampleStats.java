/**
 * Plain holder of per-sample counts, score and weight, with no behaviour.
 */
public class SampleStats
{
public int sampleCount, hitCount;
public double score, weight;
}
