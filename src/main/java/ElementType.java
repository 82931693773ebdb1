/** The kind of a project layer: a refracting layer, the base (the half-space below), or a free layer. */
public enum ElementType {
	Refracting, Base, Free
}
