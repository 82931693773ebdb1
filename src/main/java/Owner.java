/** Owner of the LabelSet name/description/units sets (plan rule 9). */
public class Owner {
}
