/*
 * Groups a value range, an index range, a label and an initially empty RangeItem list.
 */
import java.util.ArrayList;

public class RangeInfo {

	public double minValue;
	public double maxValue;
	public int firstIndex=0;
	public int lastIndex=0;
	public String label;
	public ArrayList<RangeItem> items;
	
	
	public RangeInfo() {
		items = new ArrayList<RangeItem>();
	}
}
