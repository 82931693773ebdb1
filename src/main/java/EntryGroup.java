/*
 * Holds a display name and a list of group entries, tied to the panel passed in when it is built.
 */
import java.util.ArrayList;

public class EntryGroup {

final DebugFlags3 panel;
public String name = "";
public ArrayList<GroupEntry> entries = null;

protected EntryGroup(DebugFlags3 panel) {
	this.panel = panel;
	this.name = "";
	this.entries = new ArrayList<GroupEntry>();
	return;
}
}
