/** Owner of the BinStatistics holders. */
public class Owner2 {
}
