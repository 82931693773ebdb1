import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of a project for the workspace: the project, its layers, each layer's attribute bindings
 * (ModelBinding: elevation and velocity) and under each binding its value at the selected point
 * (ValueLabel). The bindings are made once and made again when the project changes.
 */
public class ProjectTreeModel implements TreeModel, ModelObserver {
	protected Project2 project;
	/**
	 * Bindings per layer, cleared on every project event but POSITION and made again on next
	 * access.
	 */
	protected HashMap<Layer, ArrayList<ModelBinding>> bindings = new HashMap<Layer, ArrayList<ModelBinding>>();
	protected ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

	public ProjectTreeModel(Project2 project) {
		this.project = project;
		project.addObserver(this);
	}

	protected ArrayList<ModelBinding> bindingsOf(Layer layer) {
		ArrayList<ModelBinding> list = bindings.get(layer);
		if (list == null) {
			list = new ArrayList<ModelBinding>();
			// One binding per attribute in getAttributes order; the same objects are reused, which
			// getIndexOfChild relies on.
			for (Attribute a : layer.getAttributes()) list.add(layer.bind(a));
			bindings.put(layer, list);
		}
		return list;
	}

	public Object getRoot() {
		return project;
	}

	public Object getChild(Object parent, int index) {
		if (parent == project) return project.getLayer(index);
		if (parent instanceof Layer) return bindingsOf((Layer) parent).get(index);
		if (parent instanceof ModelBinding) return ((ModelBinding) parent).getAccessor();
		return null;
	}

	public int getChildCount(Object parent) {
		if (parent == project) return project.getLayerCount();
		if (parent instanceof Layer) return bindingsOf((Layer) parent).size();
		if (parent instanceof ModelBinding) return 1;
		return 0;
	}

	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++)
			if (getChild(parent, i) == child) return i;
		return -1;
	}

	/**
	 * Edits from the tree are ignored.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

	/** the project changed: the bindings read their values again (unless only the selected point moved) */
	public void onModelChanged(Object source, String event) {
		// Moving the selected point keeps the bindings; any other event drops them.
		if (!Project2.POSITION.equals(event)) bindings.clear();
		TreeModelEvent e = new TreeModelEvent(this, new Object[] { project });
		// Reports the whole tree from the root as changed; a copy so listeners may unregister
		// meanwhile.
		for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners)) l.treeStructureChanged(e);
	}
}
