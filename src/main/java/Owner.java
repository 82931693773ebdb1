/** Owner of the LabelSet name/description/units sets. */
public class Owner {
}
