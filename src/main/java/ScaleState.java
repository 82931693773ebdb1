/**
 * Holds an index range, two flags and a value range with a step.
 */
public class ScaleState {

  public int startIndex;

  public int endIndex;

  public boolean visible;

  public boolean enabled;

  public double minValue;

  public double maxValue;

  public double stepValue;

  /**
   * Constructs a ScaleState with both indices set to -9999 and both
   * flags set to false.
   */
  protected ScaleState(ScaleOwner owner2) {
	owner = owner2;
    startIndex = -9999;
    endIndex = -9999;
    visible = false;
    enabled = false;
  }
  
	final ScaleOwner owner;
}
