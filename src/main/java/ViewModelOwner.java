/** Owner of a ViewModel (the per-view state bundle). */
public interface ViewModelOwner {
}
