/** Owner of the ScaleState holders. */
public class ScaleOwner {
}
