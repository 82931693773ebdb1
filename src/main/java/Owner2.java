/** Owner of the BinStatistics holders (plan rule 9). */
public class Owner2 {
}
