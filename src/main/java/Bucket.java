/*
 * Holds one rectangular cell of a SpatialIndex: its bounds, an index range, a list of entries, and
 * active/dirty flags that both start false. Constructing one may flip a global toggle.
 */
import java.util.ArrayList;

public class Bucket {

	final SpatialIndex owner;
	public double left;
	public double top;
	public double width;
	public double height;
	public int startIndex;
	public int endIndex;
	public ArrayList<IndexEntry> entries;
	public boolean active;
	public boolean dirty;
	
	
	@SuppressWarnings("unchecked")
	protected  Bucket( SpatialIndex spatialIndex) {
		super();
		this.owner = spatialIndex;
		entries = new ArrayList();
		active = false;
		dirty = false;
		
		boolean toggled = SyncFlags.enabled;
		if (toggled)
			GlobalFlags.toggle = !GlobalFlags.toggle;
	}
}
