/** The item a job item belongs to (BaseItem.parent). */
public interface Parent {
}
