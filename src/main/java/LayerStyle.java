import java.awt.Color;
import java.util.ArrayList;

/**
 * How a data set is drawn as a map layer: its entries, each a field shown with a colour, a symbol
 * size and a symbol.
 */
public class LayerStyle {

	/**
	 * Four lists parallel by index. addEntry() and clear() keep their lengths equal.
	 */
	protected ArrayList<String> fields = new ArrayList<String>();
	protected ArrayList<Color> colors = new ArrayList<Color>();
	protected ArrayList<Integer> sizes = new ArrayList<Integer>();
	protected ArrayList<Symbol> symbols = new ArrayList<Symbol>();

	public void clear() {
		fields.clear();
		colors.clear();
		sizes.clear();
		symbols.clear();
	}

	public void addEntry(String field, Color color, int size, Symbol symbol) {
		fields.add(field);
		colors.add(color);
		sizes.add(size);
		symbols.add(symbol);
	}
}
