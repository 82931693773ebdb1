/**
 * Callback interface that hands a BasePlugin item to onItem.
 */
public interface ItemHandler {


	public void onItem( BasePlugin o );
	
}
