/**
 * One layer of a project (Project2): its name, its kind, the flags of its top and bottom boundary,
 * and the values it holds per point (the elevation of its base and its velocity), bound through ModelBinding.
 */
public class Layer {
	protected Project2 owner;
	protected int index;
	protected String name;
	protected ElementType type = ElementType.Refracting;
	/**
	 * Boolean objects, so the setters also accept null.
	 */
	protected Boolean topFlag = true;
	protected Boolean bottomFlag = true;
	protected Boolean optionFlag = false;

	public Layer(Project2 owner, int index, String name) {
		this.owner = owner;
		this.index = index;
		this.name = name;
	}

	public Project2 getOwner() {
		return owner;
	}

	/** the project that shows the layer */
	public Project2 getView() {
		return owner;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// Every setter reports the layer's name as the event, whatever property changed.
		update(name);
	}

	@Override
	public String toString() {
		return name;
	}

	public ElementType getType() {
		return type;
	}

	public void setType(ElementType type) {
		this.type = type;
		update(name);
	}

	public Boolean getTopFlag() {
		return topFlag;
	}

	public void setTopFlag(Boolean flag) {
		topFlag = flag;
		update(name);
	}

	public Boolean getBottomFlag() {
		return bottomFlag;
	}

	public void setBottomFlag(Boolean flag) {
		bottomFlag = flag;
		update(name);
	}

	public Boolean getOptionFlag() {
		return optionFlag;
	}

	/** keeps the project's settings and tells its observers that the layer changed */
	public void update(String event) {
		// owner must not be null; the constructor doesn't check it.
		owner.changed(event);
	}

	public Attribute[] getAttributes() {
		return Attribute.values();
	}

	/** the layer's values of the attribute at the points of both tables */
	public ModelBinding bind(Attribute attribute) {
		// The layer's index tells the binding which layer's values to use.
		return new ModelBinding(attribute, owner, this, index);
	}
}
