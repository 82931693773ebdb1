/**
 * An empty class, with no fields or methods in its body.
 */
public class Sentinel
{
}
