/**
 * Holds a name, description and units, all starting empty, bound to one Owner.
 */
public class LabelSet
{
    public String name;
    public String description;
    public String units;
    final Owner owner;

    protected LabelSet(final Owner o)
    {
        this.owner = o;
        this.name = "";
        this.description = "";
        this.units = "";
    }
}
