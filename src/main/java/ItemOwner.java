/** What owns a job item; a BaseItem holds its owner weakly (BaseItem.owner). */
public interface ItemOwner {
}
