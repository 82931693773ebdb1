/** A named value of a Group. */
public class Item {
	public String name;
	public double value;
}
