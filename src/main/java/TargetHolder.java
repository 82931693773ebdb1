/**
 * Wraps a single Layer; toString gives the same fixed text whatever the target.
 */
public class TargetHolder {
    public TargetHolder(Layer target)
    {
        this.target = target;
    }
    public Layer getTarget() {
        return target;
    }

    public String toString()
    {
        return "";
    }

    Layer target;

}
