/** Owner of the ScaleState holders (plan rule 9). */
public class ScaleOwner {
}
