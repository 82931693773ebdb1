/** Angle setting of AngleResponseModel: the number of angles over 0..pi. */
public class AngleConfig {
	public int angleCount;
}
