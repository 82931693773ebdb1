/** Colour mapping of a trace view: keeps the data set the colours are taken from. */
public class ColorMapper {
	protected DataSet data;

	public void setData(DataSet data) {
		// Keeps the reference, so later changes to the set are seen through it.
		this.data = data;
	}
}
