/**
 * Models a cosine response over a set of angles: the constructor spaces angleCount angles evenly
 * across [0, π) and sizes the per-angle sums and ratios, reset clears those, and responseAt
 * evaluates the curve at any angle.
 */
public class AngleResponseModel
{
  public float        phase;
  public float        amplitude;
  public float        tolerance;
  public float        accumulator;
  public float        scale;
  
  public float[]      angles;
  public float[]      sums;
  public float[]      ratios;

  final AngleConfig   config;

  public AngleResponseModel(AngleConfig config)
  {
    boolean stopEarly = Options.stopEarly;
    
    this.config = config;
    
    phase =                   0;
    amplitude =               0;
    tolerance =               0;
    accumulator =             0;
    
    amplitude                 = 0;
    scale                     = 10;
    
    // The curve's peak starts at π/2, but amplitude stays 0, so responseAt returns 0 until
    // amplitude is assigned.
    phase = (float)(Math.PI / 2);
    
    sums = new float[config.angleCount];
    ratios = new float[config.angleCount];
    angles = new float[config.angleCount];
    
    for(int i = 0; i < config.angleCount; i++)
    {
      // Angle i is i·π/angleCount, so with 4 angles they are 0, π/4, π/2 and 3π/4 and never reach
      // π.
      float angle = (float)(((float)i * Math.PI) / 
        (float)config.angleCount);
      
      angles[i] = angle;
      
      if(stopEarly) break; 
    }
    
    reset();
  }
  
  public float responseAt(float value)
  {
    // The factor 2 gives the cosine a period of π, so value and value + π give the same response.
    return (
      (amplitude * 
        (float)Math.cos(2 * (phase - value))));
  }
  
  public void reset()
  {
    boolean stopEarly = Options.stopEarly;
    
    tolerance = (float)1E-20;
    accumulator = (float)0;
    
    for(int i = 0; i < sums.length; i++)
    {
      sums[i] = 0;
      ratios[i] = 1E-40f;
      
      if(stopEarly) break;
    }
  }
}
