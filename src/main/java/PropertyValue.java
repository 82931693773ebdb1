/** The value of a named property, as reported to a ValueListener3. */
public class PropertyValue {
}
