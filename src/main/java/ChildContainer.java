/*
 * Holds an ordered list of BaseItem children and a list of weakly referenced ResultListener
 * objects, and hands itself to each live listener when notifyListeners is called. Every mutator
 * and lookup catches any exception, passes it to ErrorLog and returns quietly, so callers get null
 * or false instead of a thrown error.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ChildContainer
{
    protected ArrayList<BaseItem> children;
    /**
     * Listeners are held through WeakReference, so registering one does not keep it alive; entries
     * whose referent has been collected stay in the list until clearListeners and are skipped
     * during notification.
     */
    protected ArrayList<WeakReference<ResultListener>> listeners;
    
    public ChildContainer() {
        this.children = new ArrayList<BaseItem>();
        this.listeners = new ArrayList<WeakReference<ResultListener>>();
    }
    
    public void clearChildren() {
        try {
            this.children.clear();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public void addChild(final BaseItem baseItem) {
        try {
            // Null items are dropped, so every stored child can be dereferenced safely by
            // hasEnabledChild.
            if (baseItem != null) {
                this.children.add(baseItem);
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public int count() {
        return this.children.size();
    }
    
    public BaseItem getChild(final int n) {
        try {
            // An out-of-range index throws inside ArrayList.get, which is caught below and turned
            // into a null result, so callers must check for null.
            return this.children.get(n);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }
    
    public void addListener(final ResultListener resultListener) {
        try {
            if (resultListener == null) {
                return;
            }
            this.listeners.add(new WeakReference<ResultListener>(resultListener));
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public void clearListeners() {
        try {
            this.listeners.clear();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public void notifyListeners() {
        try {
            final Iterator<WeakReference<ResultListener>> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                final ResultListener resultListener = iterator.next().get();
                if (resultListener != null) {
                    // The container passes itself, so a listener can use count and getChild to
                    // inspect the results.
                    resultListener.onResult(this);
                }
                if (BaseItem.debugMode) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public boolean hasEnabledChild() {
        try {
            final Iterator<BaseItem> iterator = this.children.iterator();
            while (iterator.hasNext()) {
                // Returns true at the first child whose loaded field is set; an empty list yields
                // false.
                if (iterator.next().loaded) {
                    return true;
                }
                if (BaseItem.debugMode) {
                    break;
                }
            }
            return false;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }
}
